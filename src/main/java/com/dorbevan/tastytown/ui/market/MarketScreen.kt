/*
 * Renders the market page in Jetpack Compose from a MarketUiState snapshot and sends every user
 * intent back through MarketActions. MarketScreen starts the enter and leave effects and the back
 * handler, then delegates to marketScreenContent. That function picks a full-screen spinner, a
 * full-screen error, or a LazyColumn built by marketItems. marketItems lays out the header,
 * special deals, reservation prompt, caller-supplied activity module, welfare entry, daily market
 * and coupon entry in a fixed order. Special deals are bought directly with the round id; a daily
 * item tap only requests buy info, whose arrival in state opens DailyBuyDialog, and confirming
 * there calls buyDaily.
 */
package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.market.actions.MarketActions
import com.dorbevan.tastytown.ui.market.contract.SpecialDealItem
import com.dorbevan.tastytown.ui.market.state.MarketUiState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.ui.graphics.Color
import com.dorbevan.tastytown.ui.home.dialogs.DailyBuyDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextOverflow
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.market.contract.DailyMarketItem
import androidx.compose.foundation.border
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.foundation.layout.size
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.market.shared.MarketFoodIcon
import androidx.compose.foundation.lazy.LazyListScope
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.market.contract.DailyBuyInfo
import com.dorbevan.tastytown.ui.market.shared.MarketHeaderCard
import androidx.compose.foundation.layout.ColumnScope

/**
 * Horizontal inset of the LazyColumn, so every card in the list shares the same side margins.
 */
private val PageHPadding = 12.dp
/**
 * Gap placed between every list item, spacer items included, so the header and the special card
 * sit 16 + 4 + 16 = 36dp apart.
 */
private val SectionSpacing = 16.dp

/**
 * Corner radius shared by every card on the page, so the cards line up visually.
 */
private val CardRadius = 18.dp

/**
 * Minimum height of both row types; DailyRow also uses it as the fixed height of its price column.
 */
private val IngredientRowMinHeight = 44.dp
/**
 * Default avatar edge length used by IngredientAvatar when the caller passes no size.
 */
private val IngredientIconSize = 28.dp
/**
 * Default avatar corner radius; the clip uses it, so images are cropped to this rounding.
 */
private val IngredientIconCorner = 8.dp

/**
 * Entry composable: state is read-only input, every click goes out through actions, and
 * activityLoading with activityModule let the caller plug its own section and progress signal into
 * the list.
 */
@Composable
fun MarketScreen(
    state: MarketUiState,
    actions: MarketActions,
    activityLoading: Boolean,
    activityModule: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on Unit, so onEnter runs once each time the screen enters composition, not on every
    // recomposition caused by new state.
    LaunchedEffect(Unit) { actions.onEnter() }
    // A DisposableEffect block must return a DisposableEffectResult, so MarketLeaveEffect supplies
    // the disposal that runs when the screen leaves composition.
    DisposableEffect(Unit) { MarketLeaveEffect(actions) }

    // Back press is always consumed and routed to the screen's own navigation.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    // The Surface paints the flat page colour behind the gradient that marketScreenContent draws
    // on top.
    Surface(
        modifier = modifier.fillMaxSize(),
        color = MarketPalette.PageBackground,
    ) {
        marketScreenContent(actions, activityLoading, state, activityModule)
    }
}

/**
 * Section heading: bold title followed by a thin gradient rule that stretches over the rest of the
 * row; internal so other market files can reuse it.
 */
@Composable
internal fun InlineSectionTitle(title: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            color = MarketPalette.LeafGreenDeep,
        )
        // Keeps a 1dp gap so the rule does not touch the last glyph of the title.
        Spacer(modifier = Modifier.width(1.dp))
        // weight(1f) gives the 1dp-high rule all width left after the title, fading from gold into
        // the divider colour.
        Box(
            modifier = Modifier
                .height(1.dp)
                .weight(1f)
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            MarketPalette.BasketGold,
                            MarketPalette.Divider,
                        )
                    )
                ),
        )
    }
}

/**
 * Card shell for the special-deal section; the inner layout lives in specialDealCardContent.
 */
@Composable
private fun SpecialDealCard(
    items: List<SpecialDealItem>,
    nextPromo: String? = null,
    busy: Boolean = false,
    onBuyClick: (SpecialDealItem) -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = MarketPalette.CardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, MarketPalette.SpecialBorder),
    ) {
        // this is the Card's ColumnScope, passed on as the scope argument.
        specialDealCardContent(items, nextPromo, busy, onBuyClick, this)
    }
}

/**
 * Chooses between loading, error and list views and hosts the daily-buy dialog; the top bar and
 * the optional activity progress bar are drawn in every case.
 */
@Composable
private fun marketScreenContent(
    actions: MarketActions,
    activityLoading: Boolean,
    state: MarketUiState,
    // Activity section rendered inside the market list.
    activityModule: @Composable () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(MarketPalette.PageTop, MarketPalette.PageBottom),
                    ),
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The on-screen back arrow calls the same onNavigateUp as the system back press.
        CommonTopBar(
            title = "\u83dc\u573a",
            onBackClick = { actions.onNavigateUp() },
            backgroundBrush =
                Brush.verticalGradient(
                    colors =
                        listOf(
                            MarketPalette.BasketGold,
                            MarketPalette.BasketGoldSoft,
                            Color.Transparent,
                        ),
                ),
        )
        // Driven only by activityLoading, separate from state.loading, so the activity module can
        // show progress while the market list stays visible.
        if (activityLoading) {
            androidx.compose.material3.LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = MarketPalette.LeafGreen,
                trackColor = MarketPalette.PageBackground,
            )
        }
        when {
            // The full-screen spinner appears only when nothing has loaded yet: no daily items and
            // no special round. For example, with loading true and a special round already
            // present, the list stays up. Loading is checked before error, so loading with an
            // error and no data still shows the spinner.
            state.loading && state.dailyItems.isEmpty() && state.specialRound == null -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = MarketPalette.LeafGreen)
                }
            }
            // Like the spinner, the full-screen error needs empty data; with data present the
            // error falls through to the list, where it disables special buys through the busy
            // flag.
            state.error != null && state.dailyItems.isEmpty() && state.specialRound == null -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = state.error,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            else -> {
                // The 8dp vertical padding plus 20dp bottom content padding keeps the last card
                // clear of the screen edge.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = PageHPadding, vertical = 8.dp),
                    contentPadding = PaddingValues(bottom = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(SectionSpacing),
                ) {
                    marketItems(
                        state = state,
                        actions = actions,
                        activityModule = activityModule,
                    )
                }
                // The dialog exists whenever dailyBuyInfo is set, but only in the list branch, so
                // it is hidden while the spinner or error view is showing. It stays busy while the
                // info is refreshing or a purchase is submitting, and confirming passes the chosen
                // quantity to dailyBuyAction.
                state.dailyBuyInfo?.let { info ->
                    DailyBuyDialog(
                        info = info,
                        onDismiss = { actions.dismissDailyBuyInfo() },
                        onConfirm = { qty ->
                            dailyBuyAction(actions, info, qty)
                        },
                        busy = state.dailyBuyRefreshing || state.dailyBuySubmitting,
                        notice = state.dailyBuyNotice,
                    )
                }
            }
        }
    }
}

/**
 * One special-deal line: avatar, name, level chip, stock text and a buy button whose colour and
 * label reflect the item's sale state.
 */
@Composable
private fun SpecialDealRow(
    item: SpecialDealItem,
    busy: Boolean,
    onBuyClick: (SpecialDealItem) -> Unit
) {
    // Any VIP level above zero switches the button to the VIP colours and the VIP label prefix.
    val vip = LocalGlobalUiState.current.vipLevel > 0
    val purchased = item.purchased
    // Sold out needs the item to be neither bought nor buyable and its reason to equal exactly
    // "售罄". For example, canBuy false, purchased false and reason "售罄" give soldOut true and
    // paused false.
    val soldOut = !purchased && !item.canBuy && item.unavailableReason == "售罄"
    // Every other non-buyable, not-yet-bought item counts as paused; a purchased item is never
    // sold out or paused.
    val paused = !item.canBuy && !purchased && !soldOut

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = IngredientRowMinHeight),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IngredientAvatar(iconCode = item.iconCode, iconUrl = item.iconUrl)
        Spacer(Modifier.width(4.dp))

        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.name,
                modifier = Modifier.weight(1f),
                color = MarketPalette.TextPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                softWrap = false,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontWeight = FontWeight.Medium
                )
            )
            Spacer(Modifier.width(4.dp))
            LevelChipSmall(level = item.level)
        }

        Spacer(Modifier.width(4.dp))
        // Server text wins when not blank; otherwise the stock count is shown, floored at zero, so
        // stock -3 displays as "库存：0".
        val infoText = item.stockText.ifBlank { "库存：" + item.stock.coerceAtLeast(0) }
        Text(
            text = infoText,
            color = MarketPalette.TextPrimary,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall.copy(
                fontWeight = FontWeight.SemiBold
            )
        )

        Spacer(Modifier.width(8.dp))
        // Colour precedence: sold out, then purchased, then paused, then VIP, then the default
        // orange; this order matches the label order in SpecialDealButtonContent.
        val (containerColor, contentColor) = when {
            soldOut -> MarketPalette.SoldOutContainer to MarketPalette.SoldOutText
            purchased -> MarketPalette.PurchasedContainer to MarketPalette.PurchasedText
            paused -> MarketPalette.PausedContainer to MarketPalette.PausedText
            vip -> MarketPalette.VipPurchaseContainer to MarketPalette.VipPurchaseText
            else -> MarketPalette.ClayOrange to Color.White
        }

        // Clickability follows item.purchasable and the card-wide busy flag, not the canBuy flag
        // used for the colours. Disabled colours equal the enabled ones, so a disabled button
        // keeps its state colour.
        val enabled = !busy && item.purchasable

        val shape = RoundedCornerShape(10.dp)
        // The border takes the content colour at 24% alpha, so it changes with the state colours.
        val border = BorderStroke(1.dp, contentColor.copy(alpha = 0.24f))
        val elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp, pressedElevation = 0.dp)
        val padding = PaddingValues(horizontal = 6.dp, vertical = 4.dp)
        val colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = containerColor,
            disabledContentColor = contentColor
        )

        // Keyed on item and onBuyClick, so the click lambda keeps its identity across
        // recompositions until either changes.
        val onClick = remember(item, onBuyClick) { { onBuyClick(item) } }

        Button(
            onClick = onClick,
            enabled = enabled,
            shape = shape,
            colors = colors,
            elevation = elevation,
            border = border,
            contentPadding = padding
        ) {
            SpecialDealButtonContent(
                isPaused = paused,
                item = item,
                isSoldOut = soldOut,
                isPurchased = purchased,
                vip = vip
            )
        }
    }
}

/**
 * Card shell for the daily market section; rows and footer come from DailyMarketCardContent.
 */
@Composable
private fun DailyMarketCard(
    items: List<DailyMarketItem>,
    onBuyClick: (DailyMarketItem) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = MarketPalette.CardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, MarketPalette.DailyBorder)
    ) {
        DailyMarketCardContent(items = items, onBuyClick = onBuyClick)
    }
}

// Draws one daily market entry with its avatar, name, level chip, prices,
// discount tag and buy button.
@Composable
private fun DailyRow(
    item: DailyMarketItem,
    onBuyClick: (DailyMarketItem) -> Unit,
) {
    // Sold out here depends only on purchasable; this flag alone sets both the button's enabled
    // state and its label.
    val isSoldOut = !item.purchasable

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = IngredientRowMinHeight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 头像
        IngredientAvatar(iconCode = item.iconCode, iconUrl = item.iconUrl)

        Spacer(Modifier.width(8.dp))

        // 名称 + 等级
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f, fill = false) lets a long name shrink and ellipsize while a short name
            // keeps the level chip right next to it. SpecialDealRow instead uses a filling weight,
            // which pushes its chip to the right edge.
            Text(
                text = item.name,
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
                color = MarketPalette.TextPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                modifier = Modifier.weight(1f, fill = false),
            )
            Spacer(Modifier.width(8.dp))
            LevelChipSmall(level = item.level)
        }

        Spacer(Modifier.width(8.dp))

        // 价格 + 优惠
        Column(
            modifier = Modifier.height(IngredientRowMinHeight),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.End,
        ) {
            // The price turns bold deep green when discounted; the struck-through base price and
            // the tag then appear below it.
            Text(
                text = "${item.priceCoins} 金币",
                style = MaterialTheme.typography.bodyMedium,
                color = if (item.discounted) MarketPalette.LeafGreenDeep else MarketPalette.TextSecondary,
                fontWeight = if (item.discounted) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
            )
            // The discount line appears only when discounted; the column's fixed
            // IngredientRowMinHeight keeps both lines centred without growing the row.
            if (item.discounted) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = item.basePriceCoins.toString(),
                        style = MaterialTheme.typography.labelSmall,
                        color = MarketPalette.TextSecondary,
                        textDecoration = TextDecoration.LineThrough,
                        maxLines = 1,
                    )
                    Text(
                        text = "优惠",
                        style = MaterialTheme.typography.labelSmall,
                        color = MarketPalette.LeafGreenDeep,
                        maxLines = 1,
                        modifier = Modifier
                            .background(
                                MarketPalette.DiscountBackground,
                                RoundedCornerShape(4.dp),
                            )
                            .border(
                                0.5.dp,
                                MarketPalette.DailyBorder,
                                RoundedCornerShape(4.dp),
                            )
                            .padding(horizontal = 3.dp, vertical = 1.dp),
                    )
                }
            }
        }

        Spacer(Modifier.width(8.dp))

        // Enabled unless sold out. The tap does not buy; marketItems wires it to loadDailyBuyInfo,
        // and the purchase happens later from the dialog.
        Button(
            onClick = { onBuyClick(item) },
            enabled = isSoldOut.not(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MarketPalette.ClayOrange,
                contentColor = Color.White,
                disabledContainerColor = MarketPalette.SoldOutContainer,
                disabledContentColor = MarketPalette.SoldOutText,
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 2.dp,
                pressedElevation = 0.dp,
            ),
            border = BorderStroke(
                width = 1.dp,
                color = MarketPalette.ClayOrangeDeep.copy(alpha = 0.25f),
            ),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        ) {
            Text(
                text = if (isSoldOut) "已售罄" else "购买",
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Square food icon cropped to a rounded corner; size and corner default to the page constants, and
 * iconUrl defaults to empty for callers that only have a code.
 */
@Composable
private fun IngredientAvatar(
    iconCode: String,
    size: Dp = IngredientIconSize,
    corner: Dp = IngredientIconCorner,
    iconUrl: String = ""
) {
    MarketFoodIcon(
        iconCode = iconCode,
        iconUrl = iconUrl,
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(corner)),
        contentDescription = "食材图标",
        contentScale = ContentScale.Crop
    )
}

/**
 * Levels 1 to 3 get their own background; every other value, including 0, negatives and anything
 * above 3 such as 7, falls back to the high-level colour.
 */
private fun levelPillBackground(level: Int): Color = when (level) {
    1 -> MarketPalette.Level1Bg
    2 -> MarketPalette.Level2Bg
    3 -> MarketPalette.Level3Bg
    else -> MarketPalette.LevelHighBg
}

/**
 * Text colour uses the same level buckets as levelPillBackground, so chip fill and text always
 * come from the same tier.
 */
private fun levelPillTextColor(level: Int): Color = when (level) {
    1 -> MarketPalette.Level1Text
    2 -> MarketPalette.Level2Text
    3 -> MarketPalette.Level3Text
    else -> MarketPalette.LevelHighText
}

/**
 * Clip comes before background so the fill is rounded, and the border reuses the level text colour
 * at 22% alpha so it matches each tier.
 */
@Composable
private fun LevelChipSmall(level: Int) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(7.dp))
            .background(levelPillBackground(level))
            .border(0.5.dp, levelPillTextColor(level).copy(alpha = 0.22f), RoundedCornerShape(7.dp))
            .padding(horizontal = 6.dp, vertical = 3.dp)
    ) {
        Text(
            text = "${level}级",
            color = levelPillTextColor(level),
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Only reached when the caller passes a non-null promo, which marketItems gives only for a
 * non-blank round preview.
 */
@Composable
private fun PromoInlineFooter(text: String) {
    // 底缘提示条：渐变衬底 + 文案，超出两行省略。
    val bg = Brush.horizontalGradient(
        colors = listOf(
            MarketPalette.FooterStart,
            MarketPalette.FooterMiddle,
            Color.Transparent
        )
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(bg)
            .border(1.dp, MarketPalette.DailyBorder, RoundedCornerShape(12.dp))
            .padding(start = 4.dp, top = 8.dp, end = 2.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = text,
            color = MarketPalette.LeafGreenDeep,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Card with a hint and a description on the left and a rounded action button on the right;
 * marketItems supplies the texts and the click.
 */
@Composable
private fun ReservationCard(
    hint: String,
    desc: String,
    actionText: String,
    onReserveClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = MarketPalette.CardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, MarketPalette.DailyBorder)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The text column takes all remaining width, so the button keeps its natural size at
            // the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = hint,
                    style = MaterialTheme.typography.labelMedium,
                    color = MarketPalette.LeafGreen
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = desc,
                    style = MaterialTheme.typography.bodySmall,
                    lineHeight = 18.sp,
                    color = MarketPalette.TextSecondary
                )
            }
            Spacer(Modifier.width(10.dp))
            Button(
                onClick = onReserveClick,
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MarketPalette.LeafGreenDeep,
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
            ) {
                Text(actionText, fontWeight = FontWeight.Medium)
            }
        }
    }
}

// List content of the market screen: header, special deals, reservation prompt,
// activity module and daily market.
private fun LazyListScope.marketItems(
    state: MarketUiState,
    actions: MarketActions,
    activityModule: @Composable () -> Unit,
) {
    // Each section is its own unkeyed item, so the lazy list tracks sections by position, and
    // inserting one shifts the identity of the ones after it.
    item {
        // The NPC name is fixed; the welcome text falls back to a default line when the state's
        // message is blank.
        MarketHeaderCard(
            npcName = "菜园姐",
            npcUrl = state.npcUrl,
            welcomeText = state.welcomeMessage.ifBlank { "欢迎光临，今天也有新鲜好菜！" },
            announcement = state.announcement,
        )
    }

    // Spacer items add 4dp on top of the list's 16dp spacing on both sides.
    item {
        Spacer(modifier = Modifier.height(4.dp))
    }

    item {
        // Copying into a local val lets the null check smart-cast and makes the click lambda
        // capture the same round the card shows.
        val round = state.specialRound
        if (round != null) {
            // busy is true while loading, while an error is set, or while either kind of purchase
            // is submitting, and it disables every special-deal button at once. The click lambda
            // is rebuilt when the round changes, so buySpecial always gets the round id of the
            // items on screen.
            SpecialDealCard(
                items = round.items,
                nextPromo = round.nextRoundPreview.takeIf { it.isNotBlank() },
                busy = state.loading || state.error != null || state.specialBuySubmitting || state.dailyBuySubmitting,
                onBuyClick = remember(actions, round) {
                    { item: SpecialDealItem -> actions.buySpecial(item, round.roundId) }
                },
            )
        } else {
            // Placeholder card shown when there is no special round, with the same border as the
            // real special card.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(CardRadius),
                colors = CardDefaults.cardColors(containerColor = MarketPalette.CardBackground),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                border = BorderStroke(1.dp, MarketPalette.SpecialBorder),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Uses the state-level nextRoundPreview, not the round's own field, since
                    // there is no round here; blank shows the fixed empty message.
                    if (state.nextRoundPreview.isBlank()) {
                        Text(
                            text = "暂无特价菜，请稍后再来",
                            color = MarketPalette.TextSecondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    } else {
                        Text(
                            text = state.nextRoundPreview,
                            color = MarketPalette.LeafGreenDeep,
                            maxLines = 2,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
    }

    item {
        Spacer(modifier = Modifier.height(4.dp))
    }

    item {
        // A positive claimable count switches the description to an arrival notice, e.g. 3 yields
        // "预定的3个食材已到货，快去领取吧"; zero or less shows the generic text. The remembered click always
        // navigates to Screen.Reserve.
        val claimable = state.reserveClaimableCount
        ReservationCard(
            hint = "可预定 1~4 级食材",
            desc = if (claimable > 0) {
                "预定的${claimable}个食材已到货，快去领取吧"
            } else {
                "支持多种街道常见食材的提前锁定与到货提醒"
            },
            actionText = "预定",
            onReserveClick = remember(actions) {
                { actions.navigateTo(Screen.Reserve) }
            },
        )
    }

    item {
        // The caller's composable is placed as-is in its own item; its loading state arrives
        // separately through activityLoading.
        activityModule()
    }

    item {
        WelfareModuleCard()
    }

    item {
        // The daily card is shown only when there are items; a tap passes the item's foodCode to
        // loadDailyBuyInfo, and the dialog in marketScreenContent opens once state.dailyBuyInfo is
        // set.
        if (state.dailyItems.isNotEmpty()) {
            DailyMarketCard(
                items = state.dailyItems,
                onBuyClick = remember(actions) {
                    { item: DailyMarketItem ->
                        actions.loadDailyBuyInfo(item.foodCode)
                    }
                },
            )
        } else {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(CardRadius),
                colors = CardDefaults.cardColors(containerColor = MarketPalette.CardBackground),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                border = BorderStroke(1.dp, MarketPalette.DailyBorder),
            ) {
                Text(
                    text = "该功能仍在推进中，敬请期待~",
                    modifier = Modifier.padding(16.dp),
                    color = MarketPalette.TextSecondary,
                )
            }
        }
    }

    item {
        // Coupon entry with fixed text and no click handler; the ">" is plain text.
        ModuleEntryCard(
            title = "领取优惠券",
            description = "小票、满减活动和日常优惠汇总，点击领取抵扣券",
            actionText = ">",
        )
    }

}

/**
 * Sends the dialog's quantity along with info.priceCoins as the expected unit price, so the buy
 * request carries the price the dialog was built from, not the one shown in the row.
 */
private fun dailyBuyAction(actions: MarketActions, info: DailyBuyInfo, qty: Int) {
    actions.buyDaily(
        foodCode = info.foodCode,
        quantity = qty,
        expectedUnitPrice = info.priceCoins,
    )
}

/**
 * Alternative reservation layout as a ColumnScope extension: a horizontal gradient row with a
 * weighted text column and a green button whose label comes from reservationCardButtonLabel.
 */
@Composable
private fun ColumnScope.reservationCardContent(
    onReserveClick: () -> Unit,
    hint: String,
    desc: String,
    actionText: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.horizontalGradient(
                    listOf(MarketPalette.ReserveStart, MarketPalette.ReserveEnd)
                )
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 左：文案列（可伸缩）
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = hint,
                color = MarketPalette.LeafGreenDeep,
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold)
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = desc,
                color = MarketPalette.TextSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // 右：预约按钮
        Button(
            onClick = onReserveClick,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MarketPalette.LeafGreenDeep,
                contentColor = Color.White
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 2.dp,
                pressedElevation = 0.dp
            ),
            border = BorderStroke(1.dp, MarketPalette.LeafGreenDeep.copy(alpha = 0.25f)),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
        ) {
            // The label is drawn by a separate composable so its font weight matches other labels.
            reservationCardButtonLabel(actionText)
        }
    }
}

/**
 * Gradient column with the section title, one SpecialDealRow per item in list order, and the promo
 * footer when nextPromo is non-null; an empty list leaves only the title and the footer.
 */
@Composable
private fun specialDealCardContent(
    items: List<SpecialDealItem>,
    nextPromo: String?,
    busy: Boolean,
    onBuyClick: (SpecialDealItem) -> Unit,
    scope: ColumnScope,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(MarketPalette.SpecialStart, MarketPalette.SpecialEnd)))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        InlineSectionTitle("特价菜专场")
        // Rows are composed eagerly inside the single lazy item, so a long deal list is laid out
        // all at once, not lazily.
        items.forEach { item -> SpecialDealRow(item = item, busy = busy, onBuyClick = onBuyClick) }
        if (nextPromo != null) PromoInlineFooter(nextPromo)
    }
}

/** Label of a special-deal buy button; sold out, purchased and paused win over the price. */
@Composable
private fun SpecialDealButtonContent(
    isPaused: Boolean,
    item: SpecialDealItem,
    isSoldOut: Boolean,
    isPurchased: Boolean,
    vip: Boolean,
) {
    // A paused item shows its own reason, or "暂停" when that is blank. VIP changes only the text
    // prefix; the amount is still item.priceCoins.
    val label = when {
        isSoldOut -> "已售罄"
        isPurchased -> "已购买"
        isPaused -> item.unavailableReason.ifBlank { "暂停" }
        vip -> "VIP ${item.priceCoins}金币"
        else -> "${item.priceCoins}金币"
    }
    Text(text = label, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold, maxLines = 1)
}

/**
 * Same gradient-column structure as the special card; the closing line about tomorrow's stock is
 * always shown under the rows.
 */
@Composable
private fun DailyMarketCardContent(
    items: List<DailyMarketItem>,
    onBuyClick: (DailyMarketItem) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(MarketPalette.DailyStart, MarketPalette.DailyEnd)))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        InlineSectionTitle("每日卖场")
        items.forEach { item -> DailyRow(item = item, onBuyClick = onBuyClick) }
        Text(
            text = "明天还有其他新鲜食材上市哦",
            color = MarketPalette.TextTertiary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Fixed-text welfare entry that reuses ModuleEntryCard, with no click behaviour.
 */
@Composable
private fun WelfareModuleCard() {
    ModuleEntryCard(
        title = "菜场福利",
        description = "每日签到、限时折扣等福利将在这里汇总",
        actionText = ">",
    )
}

/** A plain entry card of the market list; these modules are announced and not open yet. */
@Composable
private fun ModuleEntryCard(
    title: String,
    description: String,
    actionText: String,
) {
    // The whole card has no click handler, and actionText is rendered as a trailing plain-text
    // hint, not a button.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = MarketPalette.CardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, MarketPalette.DailyBorder),
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, color = MarketPalette.LeafGreenDeep, fontWeight = FontWeight.SemiBold)
                Text(text = description, color = MarketPalette.TextSecondary, style = MaterialTheme.typography.bodySmall)
            }
            Text(text = actionText, color = MarketPalette.TextTertiary)
        }
    }
}

/**
 * Medium-weight text used as the content of the reservation button in reservationCardContent.
 */
@Composable
private fun reservationCardButtonLabel(actionText: String) {
    Text(text = actionText, fontWeight = FontWeight.Medium)
}

