/*
 * Renders the kitchenware enhancement screen in Jetpack Compose from a KitchenwareEnhanceUiState
 * and sends each user intent to a KitchenwareEnhanceActions object. The composables keep no state
 * of their own beyond remembered brushes and animation progress. KitchenwareEnhanceScreen decides
 * which cards appear from three things: the loaded item, the loading flag and the selected
 * multiplier. It asks the actions for a cost and expected-result pair, which it passes down to the
 * progress and cost cards. The cards share the EnhanceCard frame and small pieces such as section
 * headers, status pills and cost rows. DialogLayer draws the confirm and result dialogs from
 * state.dialogs, and successful results can play a short particle burst behind the dialog text.
 */
package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.kitchenware.actions.KitchenwareEnhanceActions
import com.dorbevan.tastytown.ui.kitchenware.shared.KitchenwareHeaderCard
import com.dorbevan.tastytown.ui.kitchenware.shared.toKitchenwareHeaderUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceTimes
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceUiState
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareRating
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceExpectUi
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceItemUi
import java.util.Locale
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.ui.draw.clip
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceAttrRowUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceCostUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceWalletUi
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareCannotEnhanceType
import androidx.compose.foundation.layout.size
import androidx.compose.ui.text.style.TextOverflow
import com.dorbevan.tastytown.ui.home.shared.kitchenwareQualityColor
import com.dorbevan.tastytown.ui.home.shared.ratingColor
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import kotlin.math.min

@Composable
fun KitchenwareEnhanceScreen(
    state: KitchenwareEnhanceUiState,
    actions: KitchenwareEnhanceActions,
    kitchenwareId: Long
) {
    // Keyed on Unit, so onEnter runs once when the screen enters composition, using the
    // kitchenwareId it had at that moment. A later change of that parameter while the screen stays
    // composed does not call onEnter again.
    LaunchedEffect(Unit) { actions.onEnter(kitchenwareId) }
    // Paired with the effect above: onLeave runs when the screen leaves composition, so each
    // onEnter is matched by one onLeave for the same stay on the screen.
    DisposableEffect(Unit) { onDispose { actions.onLeave() } }

    // System back goes through the same onNavigateUp as the top bar's back arrow, so both ways out
    // of the screen share one action.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    // The state may still hold another item, for example one from an earlier visit, so only an
    // item whose id equals kitchenwareId counts as loaded. With state.kitchenware.id = 7 and
    // kitchenwareId = 9 this is null, and the rest of the screen behaves as if nothing is loaded.
    val kFullOrNull = state.kitchenware?.takeIf { it.id == kitchenwareId }
    // Header source in priority order: the matching full item, then, while loading, a preview with
    // the same id, otherwise no header. Continuing the example, if loading is true and
    // headerPreview.id is 9, the preview header shows above the spinner. Once loading ends without
    // a match, the header goes away and the empty card takes its place.
    val headerUi = when {
        kFullOrNull != null -> kFullOrNull.toKitchenwareHeaderUi()
        state.loading -> state.headerPreview?.takeIf { it.id == kitchenwareId }
        else -> null
    }

    // Gold is read from the app-wide global UI state rather than from the enhance wallet. It is
    // handed separately to the cost computation and to both cost cards.
    val global = LocalGlobalUiState.current
    val goldCoins = global.goldCoins
    val scrollState = rememberScrollState()

    // The page gradient is built once when the screen first composes and is reused on every
    // recomposition.
    val pageBg = remember {
        Brush.verticalGradient(
            listOf(KitchenwareEnhancePalette.PageTop, KitchenwareEnhancePalette.PageMid, KitchenwareEnhancePalette.PageBg)
        )
    }

    // Recomputed only when the inputs that affect the cost change
    val (cost, expectUi) = remember(
        state.kitchenwareId,
        state.kitchenware,
        state.selectedTimes,
        state.onceCost,
        state.onceExpect,
        state.batchCost,
        state.batchExpect,
        goldCoins,
        state.wallet.chefSeal,
        state.wallet.purifyRune
    ) {
        // The result is destructured into a cost and an expected-result value, and the cards below
        // accept either one as null. Only goldCoins is passed in. The key list decides when the
        // call runs again: a change in the item, the selected times, the once or batch figures, or
        // the chef seal and purify rune counts re-runs it. Any other state change reuses the
        // previous pair.
        actions.computeCostForUi(goldCoins)
    }
    val wallet = state.wallet

    // The outer Box holds the page and then DialogLayer, and navigationBarsPadding keeps both
    // clear of the system navigation bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBg)
            .navigationBarsPadding()
    ) {
        // The top bar sits outside the scrolling column, so it stays fixed while the cards scroll
        // underneath.
        Column(Modifier.fillMaxSize()) {
            CommonTopBar(
                title = "厨具强化",
                onBackClick = { actions.onNavigateUp() },
                contentColor = KitchenwareEnhancePalette.TopBar
            )

            // Only this inner column scrolls. The first padding sets the side margins, and the
            // second adds top and bottom space inside the scrolled content.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 12.dp)
                    .padding(top = 8.dp, bottom = 14.dp)
            ) {
                // When a preview exists during loading, the header is drawn above the spinner, so
                // the item being loaded is already identified.
                if (headerUi != null) {
                    KitchenwareHeaderCard(headerUi)
                    Spacer(Modifier.height(8.dp))
                }

                // Three body states follow: a spinner while loading with no matching item, an
                // empty card once loading has finished without one, and the full set of cards when
                // the matching item is present.
                if (kFullOrNull == null) {
                    if (state.loading) {
                        Box(Modifier.fillMaxWidth().padding(vertical = 28.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    } else {
                        EmptyStateCard()
                    }
                } else {
                    val k = kFullOrNull

                    // The attribute table and the detail return button appear for every loaded
                    // item, whether or not it can still be enhanced.
                    AttrCard(k = k)
                    Spacer(Modifier.height(8.dp))

                    // When enhancing is blocked, the hint card replaces the progress, multiplier
                    // and cost sections entirely. As a result no enhance button is shown for that
                    // item.
                    if (!k.canEnhance) {
                        CannotEnhanceHintCard(
                            type = k.cannotEnhanceType,
                            reason = k.cannotEnhanceReason
                        )
                    } else {
                        // The progress card's purify button only opens the purify confirm dialog.
                        // The purify itself runs through confirmPurify in DialogLayer after the
                        // user confirms.
                        ProgressCard(k, expect = expectUi) { actions.openPurifyConfirm() }

                        Spacer(Modifier.height(8.dp))

                        TimesPickCard(
                            selected = state.selectedTimes,
                            onSelect = { actions.selectTimes(it) }
                        )

                        // Until a multiplier is picked, selectedTimes is null and neither a cost
                        // card nor an action button is shown.
                        if (state.selectedTimes != null) {
                            Spacer(Modifier.height(8.dp))

                            // Once gets the single cost card and button. Every other choice —
                            // five, ten and the random option — uses the batch card and the
                            // one-tap batch button.
                            if (state.selectedTimes == EnhanceTimes.Once) {
                                CostCardOnce(
                                    cost = cost,
                                    wallet = wallet,
                                    gold = goldCoins,
                                    onBuyChefSeal = { actions.buyChefSeal() }
                                )
                                Spacer(Modifier.height(8.dp))
                                // The label switches to the in-progress text while a submission
                                // runs. The button stays disabled while submitting, while no cost
                                // exists, or while the gold or chef seal flags are false, so
                                // clickPrimary cannot be reached in those cases.
                                InlineActionButton(
                                    text = if (state.submitting) "强化中..." else "确定强化",
                                    enabled = !state.submitting && cost != null && cost.goldOk && cost.chefSealOk,
                                    onClick = { actions.clickPrimary() }
                                )
                            } else {
                                CostCardBatch(
                                    cost = cost,
                                    wallet = wallet,
                                    gold = goldCoins,
                                    onBuyChefSeal = { actions.buyChefSeal() },
                                    onBuyPurifyRune = { actions.buyPurifyRune() }
                                )
                                Spacer(Modifier.height(8.dp))
                                // The batch button adds cost.purifyRuneOk to the once button's
                                // conditions. All three flags are read from the computed cost
                                // value.
                                InlineActionButton(
                                    text = if (state.submitting) "强化中..." else "一键强化",
                                    enabled = !state.submitting && cost != null && cost.goldOk && cost.chefSealOk && cost.purifyRuneOk,
                                    onClick = { actions.clickPrimary() }
                                )
                            }
                        }
                    }

                    Spacer(Modifier.height(8.dp))

                    // Going to the item detail page uses openKitchenwareDetail, a separate action
                    // from the back navigation above.
                    DetailReturnButton(onClick = { actions.openKitchenwareDetail() })

                    Spacer(Modifier.height(14.dp))
                }
            }
        }

        // Composed after the page content in the same Box. Each dialog it creates opens in its own
        // Dialog window, so it appears above the page whatever the scroll position.
        DialogLayer(state = state, actions = actions)
    }
}

/**
 * Shared card frame for most sections. It draws an 18dp rounded shape filled with a slightly
 * transparent vertical gradient and a 1dp gradient outline. The caller's content goes into a
 * Column with the given padding, 12dp by default.
 */
@Composable
private fun EnhanceCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    val shape = RoundedCornerShape(18.dp)
    // The outline brush uses fixed colors, so it is remembered once; the fill brush below is
    // rebuilt on each recomposition.
    val borderBrush = remember {
        Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.CardStrokeStrong.copy(alpha = 0.55f),
                KitchenwareEnhancePalette.CardStrokeSoft.copy(alpha = 0.22f)
            )
        )
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        KitchenwareEnhancePalette.CardTop.copy(alpha = 0.92f),
                        KitchenwareEnhancePalette.CardBottom.copy(alpha = 0.92f)
                    )
                ),
                shape = shape
            )
            .border(width = 1.dp, brush = borderBrush, shape = shape)
            .padding(contentPadding),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}

/**
 * Full-width 40dp tappable strip that calls onClick. It has no disabled state, so it always
 * responds.
 */
@Composable
private fun DetailReturnButton(onClick: () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(Color(0xFFFFE2AD).copy(alpha = 0.72f), shape)
            .border(1.dp, Color(0xFFFFA54A).copy(alpha = 0.28f), shape)
            .clickable(role = Role.Button) { onClick() }
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "返回厨具详情",
            color = Color(0xFF6B3F14),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.ExtraBold
        )
    }
}

/**
 * Section title with a short vertical accent bar in front. The title takes weight 1, which pushes
 * any trailing composable to the row's end; with trailing null nothing follows the title.
 */
@Composable
private fun SectionHeader(
    title: String,
    trailing: (@Composable () -> Unit)? = null
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A 999dp corner radius is larger than half the bar's size, so the bar gets fully rounded
        // ends; the pills and chips below use the same trick.
        Box(
            modifier = Modifier
                .height(16.dp)
                .width(3.dp)
                .background(
                    KitchenwareEnhancePalette.Primary.copy(alpha = 0.85f),
                    RoundedCornerShape(999.dp)
                )
        )
        Spacer(Modifier.width(8.dp))
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = KitchenwareEnhancePalette.Title,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
        trailing?.invoke()
    }
}

/**
 * Full-width wrapper so that the once and batch enhance buttons share one PrimaryBlockButton
 * style.
 */
@Composable
private fun InlineActionButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    PrimaryBlockButton(
        text = text,
        enabled = enabled,
        onClick = onClick,
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * 48dp action button whose look and clickability follow enabled. When enabled it shows the primary
 * gradient and white text. When disabled it shows a grey gradient, a grey stroke and dark grey
 * text, and clickable(enabled = false) ignores taps, so onClick is never called.
 */
@Composable
private fun PrimaryBlockButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(16.dp)
    // The brush, stroke and text color are cached per value of enabled, so they are rebuilt only
    // when the flag flips.
    val bgBrush = remember(enabled) {
        if (enabled) {
            Brush.verticalGradient(
                listOf(
                    KitchenwareEnhancePalette.Primary.copy(alpha = 0.98f),
                    KitchenwareEnhancePalette.Primary.copy(alpha = 0.88f)
                )
            )
        } else {
            Brush.verticalGradient(
                listOf(
                    Color(0xFFBFC7D4),
                    Color(0xFFAAB3C2)
                )
            )
        }
    }
    val stroke = remember(enabled) {
        if (enabled) KitchenwareEnhancePalette.PrimaryStroke else Color(0xFF8C95A6).copy(alpha = 0.65f)
    }
    val textColor = remember(enabled) {
        if (enabled) Color.White else Color(0xFF4B5568)
    }
    // The click wrapper is remembered per onClick instance, so passing a different lambda produces
    // a new wrapper on the next composition.
    val clickAction = remember(onClick) { { onClick() } }

    Box(
        modifier = modifier
            .height(48.dp)
            .background(bgBrush, shape)
            .border(1.dp, stroke, shape)
            .clickable(enabled = enabled, role = Role.Button, onClick = clickAction)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Draws one line of the form key, from, arrow, to. The key sits in a fixed 52dp column so stacked
 * lines keep their values aligned. From and to each get their own color, and the arrow uses the
 * weak color. ProgressCard uses it for the expected quality and rating.
 */
@Composable
private fun KeyValueTransitionLine(
    key: String,
    from: String,
    to: String,
    fromColor: Color,
    toColor: Color,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = "$key：",
            modifier = Modifier.width(52.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = KitchenwareEnhancePalette.Sub,
        )
        Text(
            text = buildAnnotatedString {
                withStyle(SpanStyle(color = fromColor, fontWeight = FontWeight.SemiBold)) { append(from) }
                withStyle(SpanStyle(color = KitchenwareEnhancePalette.Weak)) { append(" → ") }
                withStyle(SpanStyle(color = toColor, fontWeight = FontWeight.SemiBold)) { append(to) }
            },
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = KitchenwareEnhancePalette.Body,
        )
    }
}

@Composable
private fun DividerLine() {
    // 1dp full-width rule in the divider color, placed under the table header and above the
    // expected-result section.
    Box(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(KitchenwareEnhancePalette.Divider)
    )
}

/**
 * Capsule label with caller-chosen fill and text colors and a fixed pill stroke. Cost rows use it
 * for the satisfied or short status, and the panels use it for state badges.
 */
@Composable
private fun StatusPill(text: String, bg: Color, fg: Color) {
    Box(
        modifier = Modifier
            .background(bg, RoundedCornerShape(999.dp))
            .border(1.dp, KitchenwareEnhancePalette.PillStroke, RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Bold,
            color = fg,
        )
    }
}

// Parses a rating label; unknown values fall back to D.
private fun String.toKitchenwareRating(): KitchenwareRating =
    when (trim().uppercase(Locale.ROOT)) {
        "D" -> KitchenwareRating.D
        "C" -> KitchenwareRating.C
        "B" -> KitchenwareRating.B
        "A" -> KitchenwareRating.A
        "S" -> KitchenwareRating.S
        "SS" -> KitchenwareRating.SS
        "SSS" -> KitchenwareRating.SSS
        "R" -> KitchenwareRating.R
        else -> KitchenwareRating.D
    }

/**
 * Single-row attribute table for the loaded item. The header's fixed widths (36, 44 and 52dp, then
 * an 8dp spacer and a weighted skill column) must match AttrRow exactly, or the header labels and
 * the values below them drift apart.
 */
@Composable
private fun AttrCard(k: KitchenwareEnhanceItemUi) {
    EnhanceCard {
        val header = MaterialTheme.typography.labelLarge
        val cell = MaterialTheme.typography.bodySmall
        val kitchenwareColor = KitchenwareEnhancePalette.Body

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "厨具",
                style = header,
                fontWeight = FontWeight.Bold,
                color = kitchenwareColor,
                modifier = Modifier.width(36.dp),
            )
            Text(
                text = "评级",
                style = header,
                fontWeight = FontWeight.Bold,
                color = kitchenwareColor,
                modifier = Modifier.width(44.dp),
            )
            Text(
                text = "攻击力",
                style = header,
                fontWeight = FontWeight.Bold,
                color = kitchenwareColor,
                textAlign = TextAlign.Center,
                modifier = Modifier.width(52.dp),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "技能",
                style = header,
                fontWeight = FontWeight.Bold,
                color = kitchenwareColor,
                modifier = Modifier.weight(1f),
            )
        }
        DividerLine()
        // The attack column receives totalAttrPoints and the skill column receives
        // kitchenwareSkillDesc from the item.
        AttrRow(name = k.name, rating = k.rating, power = k.totalAttrPoints, skill = k.kitchenwareSkillDesc)
    }
}

// One data row under the AttrCard header, in the header's column widths.
@Composable
private fun AttrRow(name: String, rating: String, power: Int, skill: String) {
    // Name, rating and power use the body color. The skill text uses the subdued color and takes
    // all remaining width, wrapping onto more lines when it is long.
    val cell = MaterialTheme.typography.bodySmall
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(name, style = cell, color = KitchenwareEnhancePalette.Body, modifier = Modifier.width(36.dp))
        Text(rating, style = cell, color = KitchenwareEnhancePalette.Body, modifier = Modifier.width(44.dp))
        Text(power.toString(), style = cell, color = KitchenwareEnhancePalette.Body, textAlign = TextAlign.Center, modifier = Modifier.width(52.dp))
        Spacer(Modifier.width(8.dp))
        Text(skill, style = cell, color = KitchenwareEnhancePalette.Sub, modifier = Modifier.weight(1f))
    }
}

@Composable
private fun AttrRowFancy(a: EnhanceAttrRowUi) {
    val rowShape = RoundedCornerShape(14.dp)
    Row(
        Modifier
            .fillMaxWidth()
            .background(KitchenwareEnhancePalette.RowBg, rowShape)
            .border(1.dp, KitchenwareEnhancePalette.RowStroke, rowShape)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            a.label,
            style = MaterialTheme.typography.bodyMedium,
            color = KitchenwareEnhancePalette.Sub,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.width(8.dp))
        Text(
            a.total.toString(),
            style = MaterialTheme.typography.bodyLarge,
            color = KitchenwareEnhancePalette.Body,
            fontWeight = FontWeight.ExtraBold
        )
        Spacer(Modifier.width(8.dp))
        Text("(${a.base}+${a.extra})", style = MaterialTheme.typography.bodySmall, color = KitchenwareEnhancePalette.Weak)
    }
}

/**
 * Lists the four multiplier options in a fixed order, random first. An option is marked when
 * selected equals its EnhanceTimes value, so at most one is marked. A tap only reports that value
 * to onSelect; the mark moves once the state comes back with the new selectedTimes. Only the
 * five-times option carries the recommend badge.
 */
@Composable
private fun TimesPickCard(
    selected: EnhanceTimes?,
    onSelect: (EnhanceTimes) -> Unit
) {
    EnhanceCard {
        Text("选择强化倍率", style = MaterialTheme.typography.titleSmall, color = KitchenwareEnhancePalette.Body)
        // Nothing is marked until an option is chosen. Choosing random sends RANDOM_1_5_10.
        TimesOptionCard(
            title = "随机强化",
            subtitle = "随机使用 ×1 / ×5 / ×10 的费用区间，属性随机提升",
            selected = selected == EnhanceTimes.RANDOM_1_5_10,
            recommend = false,
            onClick = { onSelect(EnhanceTimes.RANDOM_1_5_10) }
        )
        TimesOptionCard(
            title = "×1",
            subtitle = "基础强化（不变更原功能）",
            selected = selected == EnhanceTimes.Once,
            recommend = false,
            onClick = { onSelect(EnhanceTimes.Once) }
        )
        TimesOptionCard(
            title = "×5",
            subtitle = "推荐：收益/消耗更平衡",
            selected = selected == EnhanceTimes.FIVE,
            recommend = true,
            onClick = { onSelect(EnhanceTimes.FIVE) }
        )
        TimesOptionCard(
            title = "×10",
            subtitle = "高消耗高收益",
            selected = selected == EnhanceTimes.TEN,
            recommend = false,
            onClick = { onSelect(EnhanceTimes.TEN) }
        )
    }
}

/**
 * Selectable option row. Surface's onClick makes the whole card the tap target, and the background
 * and border brushes are cached per value of selected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TimesOptionCard(
    title: String,
    subtitle: String,
    selected: Boolean,
    recommend: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    val bgBrush = remember(selected) {
        if (!selected) {
            Brush.verticalGradient(
                listOf(
                    KitchenwareEnhancePalette.OptionBgTop,
                    KitchenwareEnhancePalette.OptionBgBottom
                )
            )
        } else {
            Brush.verticalGradient(
                listOf(
                    KitchenwareEnhancePalette.SelectBg.copy(alpha = 0.85f),
                    KitchenwareEnhancePalette.SelectBg.copy(alpha = 0.55f)
                )
            )
        }
    }
    val borderBrush = remember(selected) {
        if (selected) Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.PrimaryStroke.copy(alpha = 0.95f),
                KitchenwareEnhancePalette.Primary.copy(alpha = 0.65f)
            )
        )
        else Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.CardStrokeSoft.copy(alpha = 0.22f),
                KitchenwareEnhancePalette.CardStrokeSoft.copy(alpha = 0.12f)
            )
        )
    }
    // The Surface is transparent with no elevation, so the gradient box inside gives the card its
    // look while Surface supplies the click handling within the rounded shape.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = Color.Transparent,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        // clip, background and border all use the same shape, so the gradient and the outline stay
        // inside the rounded corners.
        androidx.compose.foundation.layout.Box(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(bgBrush, shape)
                .border(1.dp, borderBrush, shape)
        ) {
            androidx.compose.foundation.layout.Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The radio button is disabled and has no click handler of its own, so it only
                // mirrors selected; taps land on the Surface.
                androidx.compose.material3.RadioButton(
                    selected = selected,
                    onClick = null,
                    enabled = false,
                    colors = androidx.compose.material3.RadioButtonDefaults.colors(
                        selectedColor = KitchenwareEnhancePalette.Primary,
                        unselectedColor = KitchenwareEnhancePalette.Sub
                    )
                )
                androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
                androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                    Text(
                        title,
                        style = MaterialTheme.typography.bodyLarge,
                        color = KitchenwareEnhancePalette.Body,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = KitchenwareEnhancePalette.Sub
                    )
                }
                // The badge comes after the weighted text column, which places it at the card's
                // right edge; options without it give their full width to the text.
                if (recommend) {
                    androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
                    val recShape = RoundedCornerShape(10.dp)
                    androidx.compose.foundation.layout.Box(
                        Modifier
                            .background(
                                KitchenwareEnhancePalette.PillPrimaryBg,
                                recShape
                            )
                            .border(1.dp, KitchenwareEnhancePalette.PillPrimaryStroke, recShape)
                            .padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text(
                            "推荐",
                            style = MaterialTheme.typography.labelSmall,
                            color = KitchenwareEnhancePalette.Body,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun CostCardOnce(
    cost: EnhanceCostUi?,
    wallet: EnhanceWalletUi,
    gold: Long,
    onBuyChefSeal: () -> Unit
) {
    // With no computed cost, the card is omitted entirely instead of showing empty rows.
    cost ?: return
    EnhanceCard {
        // Seals are checked against the wallet, while gold uses the separate gold argument.
        EnhanceCostCardOnceContent(cost = cost, wallet = wallet, onBuyChefSeal = onBuyChefSeal, gold = gold)
    }
}

// Cost card and cost rows of the enhance screen.
@Composable
private fun CostCardBatch(
    cost: EnhanceCostUi?,
    wallet: EnhanceWalletUi,
    gold: Long,
    onBuyChefSeal: () -> Unit,
    onBuyPurifyRune: () -> Unit,
) {
    // Same rule as the single card: without a cost value, nothing is drawn.
    if (cost == null) return
    EnhanceCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("批量强化消耗", color = KitchenwareEnhancePalette.MaxStrokeDeep, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            // The batch gold need is checked against the whole balance.
            CostLine("金币", cost.goldNeed, gold, gold >= cost.goldNeed)
            // Roll and essence rows treat a null wallet count as satisfied and leave the owned
            // amount out of the label. Example: needSilverRoll = 3 with silverRoll = 2 gives a
            // label ending x3(2) and a short pill. With silverRoll null the label ends x3 and the
            // pill reads satisfied.
            CostLine("食材卷轴", cost.needGourmetRoll.toLong(), wallet.gourmetRoll?.toLong(), wallet.gourmetRoll == null || wallet.gourmetRoll >= cost.needGourmetRoll)
            CostLine("食材卷轴(银)", cost.needSilverRoll.toLong(), wallet.silverRoll?.toLong(), wallet.silverRoll == null || wallet.silverRoll >= cost.needSilverRoll)
            CostLine("食材卷轴(金)", cost.needGoldRoll.toLong(), wallet.goldRoll?.toLong(), wallet.goldRoll == null || wallet.goldRoll >= cost.needGoldRoll)
            // Chef seal and purify rune counts are plain numbers compared directly with the need.
            // Each of these rows can trigger its own purchase action.
            CostLineWithAction("厨魂印记", cost.chefSealNeed, wallet.chefSeal, wallet.chefSeal >= cost.chefSealNeed, onBuyChefSeal, "购买")
            CostLineWithAction("净化符文", cost.purifyRuneNeed, wallet.purifyRune, wallet.purifyRune >= cost.purifyRuneNeed, onBuyPurifyRune, "购买")
            CostLine("臻道淬核", cost.needZhendaoEssence.toLong(), wallet.zhendaoEssence?.toLong(), wallet.zhendaoEssence == null || wallet.zhendaoEssence >= cost.needZhendaoEssence)
            // The extra red note appears only when the cost reports that this tier uses the
            // essence infusion.
            if (cost.usesZhendaoInfusion) {
                Text("该品阶将优先消耗臻道淬核。", color = KitchenwareEnhancePalette.Danger, fontSize = 11.sp)
            }
        }
    }
}

/**
 * Cost row with a status pill and no action. need and have are Long so that gold and the Int item
 * counts can share it; callers convert Int counts with toLong. The caller decides ok; it is not
 * recomputed here from need and have.
 */
@Composable
private fun CostLine(label: String, need: Long, have: Long?, ok: Boolean) {
    val shape = RoundedCornerShape(14.dp)
    // The gold row never shows the owned amount in its text.
    val compactLabel = if (have != null && label != "金币") "${label}x$need($have)" else "${label}x$need"
    // Example of the label: a roll with need 4 and have 6 reads x4(6) after its name, while the
    // gold row with need 500 reads only x500 after its name, whatever balance is passed.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(KitchenwareEnhancePalette.RowBg, shape)
            .border(1.dp, KitchenwareEnhancePalette.RowStroke, shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(compactLabel, color = KitchenwareEnhancePalette.Body, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.weight(1f))
        StatusPill(
            text = if (ok) "满足" else "不足",
            bg = if (ok) KitchenwareEnhancePalette.Ok.copy(alpha = 0.14f) else KitchenwareEnhancePalette.Danger.copy(alpha = 0.14f),
            fg = if (ok) KitchenwareEnhancePalette.Ok else KitchenwareEnhancePalette.Danger,
        )
    }
}

/**
 * Cost row for an item that can be bought on the spot. The owned amount is always shown: need 2
 * with have 0 gives a label ending x2(0). When ok is false, a small buy button that calls onBuy
 * sits before the short pill.
 */
@Composable
private fun CostLineWithAction(
    label: String,
    need: Int,
    have: Int,
    ok: Boolean,
    onBuy: () -> Unit,
    buyText: String = "购买",
) {
    val shape = RoundedCornerShape(14.dp)
    val compactLabel = "${label}x$need($have)"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(KitchenwareEnhancePalette.RowBg, shape)
            .border(1.dp, KitchenwareEnhancePalette.RowStroke, shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(compactLabel, color = KitchenwareEnhancePalette.Body, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.weight(1f))
        // The buy button only appears while the requirement is not met.
        if (!ok) {
            TinyAccentButton(text = buyText, onClick = onBuy)
            Spacer(modifier = Modifier.width(8.dp))
        }
        StatusPill(
            text = if (ok) "满足" else "不足",
            bg = if (ok) KitchenwareEnhancePalette.Ok.copy(alpha = 0.14f) else KitchenwareEnhancePalette.Danger.copy(alpha = 0.14f),
            fg = if (ok) KitchenwareEnhancePalette.Ok else KitchenwareEnhancePalette.Danger,
        )
    }
}

/* ============================================================
   Composable 区块：Screen 主结构
   顺序：
   1) DialogLayer
   2) ScreenLayer
   3) 顶部栏（环境 + Tabs）
   4) 中部横向按钮区（强化按钮队列）
   5) 底部信息区（选中装备属性 + 操作按钮）
   ============================================================ */

@Composable
private fun DialogLayer(
    state: KitchenwareEnhanceUiState,
    actions: KitchenwareEnhanceActions
) {
    // Each dialog below is guarded by its own boolean or nullable field, so the state alone
    // decides which dialogs exist. If several fields are set at once, each is composed as a
    // separate Dialog.
    val dlg = state.dialogs

    // 1) 结果：可永久降级确认（弹窗提示）
    if (dlg.confirmRiskVisible) {
        // Confirm is disabled while a submission runs, which keeps confirmRiskThenProceed from
        // firing twice. Cancel, back press and an outside tap all call dismissRiskConfirm.
        SimpleConfirmDialog(
            title = "提示",
            content = "当前已连续失败10次。\n继续强化若失败，将触发降品。",
            confirmText = "仍要强化",
            cancelText = "取消",
            confirmEnabled = !state.submitting,
            onConfirm = actions::confirmRiskThenProceed,
            onCancel = actions::dismissRiskConfirm
        )
    }


    // 6) 20强化需要先净化：确认弹窗
    val purifyConfirm = dlg.purifyConfirm
    if (purifyConfirm != null) {
        val p = purifyConfirm
        // The message is built from the purify confirm fields. Confirm needs no running submission
        // and haveRune >= needRune; when runes are short, an extra button for buying them appears.
        // Example: needRune 2 with haveRune 1 gives a disabled confirm and a visible buy button.
        // haveRune 3 enables confirm and hides that button.
        val msg = buildString {
            append(p.title + "\n")
            append("需要：净化符×${p.needRune}（${p.haveRune}）\n")
            append("当前失败次数：${p.failCount}\n")
            append("结果：失败次数归0")
        }
        SimpleConfirmDialog(
            title = "净化失败次数",
            content = msg,
            confirmText = if (state.submitting) "净化中..." else "确定净化",
            cancelText = "取消",
            confirmEnabled = (!state.submitting && p.haveRune >= p.needRune),
            onConfirm = actions::confirmPurify,
            onCancel = actions::dismissPurifyConfirm,
            bottomActionText = if (p.haveRune < p.needRune) "购买净化符" else null,
            onBottomAction = actions::buyPurifyRune
        )
    }

    // 1) 强化1次：成功
        val resultOnceSuccess = dlg.resultOnceSuccess
        // Every result dialog here closes through dismissAllDialogs, from its button and from a
        // dismiss request alike. The single success dialog lists the gained attributes under a
        // heading line, shows the quality and rating transitions, and always plays the celebration
        // animation.
        if (resultOnceSuccess != null) {
            val r = resultOnceSuccess
            val title = "【${resultOnceSuccess.title}】强化成功！"

            val lines = buildList {
                add("获得属性：")
                addAll(r.gained)
            }

            SimpleResultDialog(
                title = title,
                lines = lines,
                qualityTransition = r.qualityFrom to r.qualityTo,
                ratingTransition = r.ratingFrom to r.ratingTo,
                primaryText = "返回",
                secondaryText = null,
                onPrimary = actions::dismissAllDialogs,
                celebrate = true
            )
        }

        // 2) 强化1次：失败
        val resultOnceFail = dlg.resultOnceFail
        // The single failure dialog shows only its subtitle line, with no transitions and no
        // animation.
        if (resultOnceFail != null) {
            val r = resultOnceFail
            val title = resultOnceFail.title

            val lines = listOf(r.subtitle)

            SimpleResultDialog(
                title = title,
                lines = lines,
                primaryText = "返回",
                secondaryText = null,
                onPrimary = actions::dismissAllDialogs
            )
        }

        // 3) +10：降级后失败（永久降品）
        val resultDowngrade = dlg.resultDowngrade
        // The downgrade dialog adds the loss heading and loss lines only when there are losses. It
        // turns on loss highlighting, so lines ending in a negative number are split and that
        // number is drawn in the danger color.
        if (resultDowngrade != null) {
            val r = resultDowngrade
            val title = resultDowngrade.title

            val lines = buildList {
                add(r.summary)
                if (r.attrLosses.isNotEmpty()) {
                    add("属性下降：")
                    addAll(r.attrLosses)
                }
            }

            SimpleResultDialog(
                title = title,
                lines = lines,
                highlightLossLines = true,
                qualityTransition = r.qualityFrom to r.qualityTo,
                ratingTransition = r.ratingFrom to r.ratingTo,
                primaryText = "返回",
                secondaryText = null,
                onPrimary = actions::dismissAllDialogs
            )
        }

        // 4) +10：非降级的批量结果
        val resultBatch = dlg.resultBatch
        // The batch dialog celebrates only when at least one enhancement in the batch succeeded.
        // With successCount 0 it shows the same layout without particles.
        if (resultBatch != null) {
            val r = resultBatch
            val title = resultBatch.title

            val lines = buildList {
                add(r.summary)
                add("获得属性：")
                addAll(r.gained)
            }

            SimpleResultDialog(
                title = title,
                lines = lines,
                qualityTransition = r.qualityFrom to r.qualityTo,
                ratingTransition = r.ratingFrom to r.ratingTo,
                primaryText = "返回",
                secondaryText = null,
                onPrimary = actions::dismissAllDialogs,
                celebrate = (r.successCount > 0)
            )
        }
}

/**
 * 28dp capsule button for small inline actions such as buying or purifying. It has no disabled
 * state.
 */
@Composable
private fun TinyAccentButton(text: String, onClick: () -> Unit) {
    val shape = RoundedCornerShape(999.dp)
    Box(
        modifier = Modifier
            .height(28.dp)
            .background(KitchenwareEnhancePalette.PillPrimaryBg, shape)
            .border(1.dp, KitchenwareEnhancePalette.PillPrimaryStroke, shape)
            .clickable(role = Role.Button, onClick = { onClick() })
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = KitchenwareEnhancePalette.PrimaryText,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun TagChip(text: String, bg: Color) {
    Box(
        modifier = Modifier
            .background(bg.copy(alpha = 0.32f), RoundedCornerShape(999.dp))
            .border(1.dp, bg.copy(alpha = 0.26f), RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = text,
            color = KitchenwareEnhancePalette.OutlineText,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Reached only when loading has finished and no item matching the requested id is present.
 */
@Composable
private fun EmptyStateCard() {
    EnhanceCard {
        Text("先去造一件烹饪原型吧~")
    }
}

@Composable
private fun CannotEnhanceHintCard(type: KitchenwareCannotEnhanceType, reason: String) {
    // Fall back to a generic explanation when no reason was given
    val resolvedReason = reason.ifBlank { "该厨具当前无法继续强化，请完成前置条件后再尝试。" }
    // Only MAX_QUALITY gets the max-level card; every other type falls through to the generic
    // reason panel. Both receive the resolved reason.
    if (type == KitchenwareCannotEnhanceType.MAX_QUALITY) {
        MaxEnhanceReachedCard(reason = resolvedReason)
        return
    }
    CannotEnhanceReasonPanel(reason = resolvedReason)
}

// Panel shown when an item cannot be enhanced, with a title, a status pill and the reason text.
@Composable
private fun CannotEnhanceReasonPanel(reason: String) {
    val shape = RoundedCornerShape(18.dp)
    val borderBrush = remember {
        Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.CannotStroke.copy(alpha = 0.46f),
                KitchenwareEnhancePalette.CardStrokeSoft.copy(alpha = 0.18f)
            )
        )
    }
    // clip keeps the gradient inside the rounded shape. Unlike the max card, the reason text here
    // has no line limit and wraps as far as it needs.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(
                Brush.verticalGradient(
                    listOf(KitchenwareEnhancePalette.CannotPanelTop, KitchenwareEnhancePalette.CannotPanelBottom)
                ),
                shape
            )
            .border(1.dp, borderBrush, shape)
            .padding(12.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // 5dp by 56dp accent bar in the same accent color as the pause pill beside the title.
            Box(
                modifier = Modifier
                    .width(5.dp)
                    .height(56.dp)
                    .background(KitchenwareEnhancePalette.CannotAccent, RoundedCornerShape(999.dp))
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "当前不可强化",
                        color = KitchenwareEnhancePalette.Title,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.weight(1f)
                    )
                    StatusPill("暂停", KitchenwareEnhancePalette.CannotAccent.copy(alpha = 0.16f), KitchenwareEnhancePalette.CannotAccent)
                }
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = reason,
                    color = KitchenwareEnhancePalette.Body,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

// Card shown once an item has reached its maximum enhancement level.
@Composable
private fun MaxEnhanceReachedCard(reason: String) {
    val cardShape = RoundedCornerShape(18.dp)
    val maxBrush = remember {
        Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.MaxStrokeBright,
                KitchenwareEnhancePalette.MaxStrokeDeep.copy(alpha = 0.72f)
            )
        )
    }
    // The outer clip makes the top accent strip follow the card's 18dp corners, even though the
    // strip declares its own 14dp top corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(
                Brush.verticalGradient(
                    listOf(KitchenwareEnhancePalette.MaxPanelTop, KitchenwareEnhancePalette.MaxPanelBottom)
                ),
                cardShape
            )
            .border(1.dp, maxBrush, cardShape)
    ) {
        Column {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                KitchenwareEnhancePalette.MaxStrokeDeep,
                                KitchenwareEnhancePalette.MaxStrokeBright,
                                KitchenwareEnhancePalette.MaxStrokeDeep
                            )
                        ),
                        RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp)
                    )
            )
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(46.dp)
                            .background(
                                Brush.verticalGradient(
                                    listOf(KitchenwareEnhancePalette.MaxBadgeTop, KitchenwareEnhancePalette.MaxBadgeBottom)
                                ),
                                RoundedCornerShape(14.dp)
                            )
                            .border(1.dp, KitchenwareEnhancePalette.MaxStrokeBright, RoundedCornerShape(14.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("MAX", color = Color.White, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleSmall)
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "已达顶级",
                                color = KitchenwareEnhancePalette.MaxTitle,
                                fontWeight = FontWeight.ExtraBold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            StatusPill("强化圆满", KitchenwareEnhancePalette.MaxStrokeBright.copy(alpha = 0.24f), KitchenwareEnhancePalette.MaxTitle)
                        }
                        Spacer(modifier = Modifier.height(5.dp))
                        // The reason is limited to two lines with an ellipsis, so a long reason
                        // cannot stretch the card.
                        Text(
                            reason,
                            color = KitchenwareEnhancePalette.MaxBody,
                            style = MaterialTheme.typography.bodySmall,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                // Each chip takes weight 1, so the two split the row into equal halves with an 8dp
                // gap.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    MaxStateChip("品质封顶", Modifier.weight(1f))
                    MaxStateChip("无需强化", Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Fixed 30dp capsule holding a single ellipsized line, so both chips keep the same height whatever
 * their text.
 */
@Composable
private fun MaxStateChip(text: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .height(30.dp)
            .background(KitchenwareEnhancePalette.MaxChipBg, RoundedCornerShape(999.dp))
            .border(1.dp, KitchenwareEnhancePalette.MaxStrokeBright.copy(alpha = 0.36f), RoundedCornerShape(999.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = KitchenwareEnhancePalette.MaxTitle,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Opens a Dialog window around SimpleConfirmDialogContent. onCancel doubles as the dismiss
 * request, so back press or an outside tap acts like the cancel button. The content function takes
 * its parameters in a different order, and they are passed positionally in that order.
 */
@Composable
private fun SimpleConfirmDialog(
    title: String,
    content: String,
    confirmText: String,
    cancelText: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    confirmEnabled: Boolean = true,
    bottomActionText: String? = null,
    onBottomAction: (() -> Unit)? = null
) {
    androidx.compose.ui.window.Dialog(onDismissRequest = onCancel) {
        SimpleConfirmDialogContent(title, content, bottomActionText, onBottomAction, onCancel, onConfirm, confirmEnabled, cancelText, confirmText)
    }
}

/**
 * Opens a Dialog window around SimpleResultDialogContent; a dismiss request calls onPrimary, the
 * same as the primary button. qualityTransition and ratingTransition are from-to pairs, and each
 * is drawn only when it is non-null.
 */
@Composable
private fun SimpleResultDialog(
    title: String,
    lines: List<String>,
    highlightLossLines: Boolean = false,
    qualityTransition: Pair<String, String>? = null,
    ratingTransition: Pair<String, String>? = null,
    primaryText: String,
    secondaryText: String? = null,
    onPrimary: () -> Unit,
    onSecondary: (() -> Unit)? = null,
    celebrate: Boolean = false
) {
    androidx.compose.ui.window.Dialog(onDismissRequest = onPrimary) {
        SimpleResultDialogContent(celebrate, title, lines, qualityTransition, ratingTransition, highlightLossLines, secondaryText, onPrimary, onSecondary, primaryText)
    }
}

/**
 * Shows the success rate, the failure count and the purify shortcut. When an expected result
 * exists, it also shows the predicted quality and rating change.
 */
@Composable
private fun ProgressCard(
    k: KitchenwareEnhanceItemUi,
    expect: EnhanceExpectUi?,
    onPurify: () -> Unit,
) {
    EnhanceCard {
        SectionHeader("强化进度")
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "强化成功率：",
                color = KitchenwareEnhancePalette.Sub,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Prefer the expected success rate when a preview is available
            Text(
                text = expect?.successRateText ?: k.successRateText,
                color = KitchenwareEnhancePalette.Title,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.height(8.dp))

        // Ten or more failures are flagged as high risk
        val warn = k.failCount >= 10
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "强化失败：",
                color = KitchenwareEnhancePalette.Sub,
                style = MaterialTheme.typography.bodyMedium,
            )
            // At ten failures or more the count turns red and a high-risk pill follows. The risk
            // confirm dialog's message cites the same count of ten.
            Text(
                text = "${k.failCount}次",
                color = if (warn) KitchenwareEnhancePalette.Danger else KitchenwareEnhancePalette.Body,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
            )
            if (warn) {
                Spacer(Modifier.width(8.dp))
                StatusPill(
                    "高风险",
                    KitchenwareEnhancePalette.Danger.copy(alpha = 0.14f),
                    KitchenwareEnhancePalette.Danger,
                )
            }
            Spacer(Modifier.weight(1f))
            // The purify button is hidden at zero failures, since there is no count to reset. The
            // weighted spacer before it pushes it to the row's end.
            if (k.failCount > 0) {
                TinyAccentButton("净化", onPurify)
            }
        }

        if (expect != null) {
            Spacer(Modifier.height(12.dp))
            DividerLine()
            Spacer(Modifier.height(8.dp))
            SectionHeader("预计结果")
            Spacer(Modifier.height(8.dp))
            // Quality strings pass through normalizeQualityForColor only for the color lookup and
            // are displayed unchanged.
            KeyValueTransitionLine(
                key = "品质",
                from = expect.qualityFrom,
                to = expect.qualityTo,
                fromColor = kitchenwareQualityColor(expect.qualityFrom.normalizeQualityForColor()),
                toColor = kitchenwareQualityColor(expect.qualityTo.normalizeQualityForColor()),
            )
            Spacer(Modifier.height(8.dp))
            // Rating strings are parsed with toKitchenwareRating, and the third component of
            // ratingColor's result becomes the text color, so an unrecognized rating is colored
            // like D.
            KeyValueTransitionLine(
                key = "评价",
                from = expect.ratingFrom,
                to = expect.ratingTo,
                fromColor = ratingColor(expect.ratingFrom.toKitchenwareRating()).third,
                toColor = ratingColor(expect.ratingTo.toKitchenwareRating()).third,
            )
        }
    }
}

// Content blocks of the cost cards and the labels of the confirm dialog buttons.
@Composable
private fun ColumnScope.EnhanceCostCardOnceContent(
    cost: EnhanceCostUi,
    wallet: EnhanceWalletUi,
    onBuyChefSeal: () -> Unit,
    gold: Long,
) {
    // The chef seal pill uses cost.chefSealOk, the same flag that gates the once button, so the
    // pill and the button agree. gold is passed as have for the gold row, but that label
    // suppresses it.
    SectionHeader("强化所需", trailing = null)
    Spacer(modifier = Modifier.height(8.dp))
    CostLineWithAction(
        label = "大厨玉玺",
        need = cost.chefSealNeed,
        have = wallet.chefSeal,
        ok = cost.chefSealOk,
        onBuy = onBuyChefSeal,
        buyText = "购买",
    )
    Spacer(modifier = Modifier.height(8.dp))
    CostLine(label = "金币", need = cost.goldNeed, have = gold, ok = cost.goldOk)
}

@Composable
private fun ColumnScope.EnhanceCostCardBatchContent(
    cost: EnhanceCostUi,
    wallet: EnhanceWalletUi,
    onBuyPurifyRune: () -> Unit,
    onBuyChefSeal: () -> Unit,
    gold: Long,
) {
    SectionHeader("强化30次所需", trailing = null)
    Spacer(modifier = Modifier.height(8.dp))
    CostLineWithAction(
        label = "净化符",
        need = cost.purifyRuneNeed,
        have = wallet.purifyRune,
        ok = cost.purifyRuneOk,
        onBuy = onBuyPurifyRune,
        buyText = "购买",
    )
    Spacer(modifier = Modifier.height(8.dp))
    CostLineWithAction(
        label = "大厨玉玺",
        need = cost.chefSealNeed,
        have = wallet.chefSeal,
        ok = cost.chefSealOk,
        onBuy = onBuyChefSeal,
        buyText = "购买",
    )
    Spacer(modifier = Modifier.height(8.dp))
    CostLine(label = "金币", need = cost.goldNeed, have = gold, ok = cost.goldOk)
}

@Composable
private fun RowScope.SimpleConfirmDialogCancelLabel(cancelText: String) {
    Text(cancelText)
}

@Composable
private fun RowScope.SimpleConfirmDialogConfirmLabel(confirmText: String) {
    Text(confirmText, fontWeight = FontWeight.Bold)
}

@Composable
private fun RowScope.SimpleConfirmDialogBottomActionLabel(bottomActionText: String) {
    Text(bottomActionText, fontWeight = FontWeight.Bold)
}

/**
 * Lays out the content of the simple confirm dialog: title, message, the
 * cancel and confirm buttons, and an optional bottom action.
 */
@Composable
private fun SimpleConfirmDialogContent(
    title: String,
    content: String,
    bottomActionText: String?,
    onBottomAction: (() -> Unit)?,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    confirmEnabled: Boolean,
    cancelText: String,
    confirmText: String
) {
    val radius = 18.dp
    val shape = RoundedCornerShape(radius)
    val borderBrush = remember {
        Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.CardStrokeStrong.copy(alpha = 0.55f),
                KitchenwareEnhancePalette.CardStrokeSoft.copy(alpha = 0.20f)
            )
        )
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        KitchenwareEnhancePalette.DialogTop.copy(alpha = 0.96f),
                        KitchenwareEnhancePalette.DialogBottom.copy(alpha = 0.96f)
                    )
                ),
                shape = shape
            )
            .border(1.dp, borderBrush, shape)
            .padding(14.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.Top) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = KitchenwareEnhancePalette.Title,
                fontWeight = FontWeight.ExtraBold
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = content,
                style = MaterialTheme.typography.bodyMedium,
                color = KitchenwareEnhancePalette.Body
            )

            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Cancel and confirm share the row equally through weight 1. The cancel border
                // keeps the default outlined border's width but swaps in a two-stop gradient of a
                // single color, which draws a solid pill-stroke outline.
                OutlinedButton(
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = KitchenwareEnhancePalette.Body
                    ),
                    border = ButtonDefaults.outlinedButtonBorder(enabled = true).copy(
                        brush = Brush.linearGradient(
                            listOf(
                                KitchenwareEnhancePalette.PillStroke,
                                KitchenwareEnhancePalette.PillStroke
                            )
                        )
                    )
                ) {
                    CancelButtonContent(cancelText)
                }
                // confirmEnabled greys out this button and blocks onConfirm; cancel is always
                // enabled.
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f),
                    enabled = confirmEnabled,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = KitchenwareEnhancePalette.Primary,
                        contentColor = Color.White
                    )
                ) {
                    ConfirmButtonContent(confirmText)
                }
            }

            // The bottom button needs both its text and its handler. DialogLayer always passes a
            // handler for the purify dialog, so there the text alone decides whether the button
            // shows.
            if (bottomActionText != null && onBottomAction != null) {
                Spacer(Modifier.height(10.dp))
                Button(
                    onClick = onBottomAction,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = KitchenwareEnhancePalette.Primary,
                        contentColor = Color.White
                    )
                ) {
                    BottomButtonContent(bottomActionText)
                }
            }
        }
    }
}

/**
 * Button content lambdas run in RowScope, so weight(1f) lets the label span the button and center
 * its single ellipsized line.
 */
@Composable
private fun RowScope.CancelButtonContent(label: String) {
    Text(
        modifier = Modifier.weight(1f),
        text = label,
        color = KitchenwareEnhancePalette.Body,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center
    )
}

/**
 * Same layout as the cancel label, with white text for the filled confirm button.
 */
@Composable
private fun RowScope.ConfirmButtonContent(label: String) {
    Text(
        modifier = Modifier.weight(1f),
        text = label,
        color = Color.White,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center
    )
}

/**
 * Same layout again, with white text for the filled full-width bottom action button.
 */
@Composable
private fun RowScope.BottomButtonContent(label: String) {
    Text(
        modifier = Modifier.weight(1f),
        text = label,
        color = Color.White,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center
    )
}

// Content of the result dialog: title, result lines, quality/rating transitions and the action buttons.
@Composable
private fun SimpleResultDialogContent(
    celebrate: Boolean,
    title: String,
    lines: List<String>,
    qualityTransition: Pair<String, String>?,
    ratingTransition: Pair<String, String>?,
    highlightLossLines: Boolean,
    secondaryText: String?,
    onPrimary: () -> Unit,
    onSecondary: (() -> Unit)?,
    primaryText: String,
) {
    val shape = RoundedCornerShape(18.dp)
    val borderBrush = remember {
        Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.CardStrokeStrong.copy(alpha = 0.55f),
                KitchenwareEnhancePalette.CardStrokeSoft.copy(alpha = 0.20f)
            )
        )
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        KitchenwareEnhancePalette.DialogTop.copy(alpha = 0.96f),
                        KitchenwareEnhancePalette.DialogBottom.copy(alpha = 0.96f)
                    )
                ),
                shape
            )
            .border(1.dp, borderBrush, shape)
            .padding(14.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The sprinkle is the Box's first child and uses matchParentSize, so it sits behind the
        // text and covers the card without affecting the card's measured size. The trigger joins
        // the title and lines, so a different result restarts the animation, while recomposing
        // with identical text does not.
        if (celebrate) {
            KitchenwareSuccessSprinkle(
                // Keyed on the dialog content
                trigger = title + lines.joinToString("|"),
                modifier = Modifier.matchParentSize()
            )
        }
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                title,
                color = KitchenwareEnhancePalette.Title,
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(8.dp))
            lines.forEach { line ->
                // Split a line ending in a negative number so the loss can be highlighted
                val lossParts =
                    if (highlightLossLines) {
                        // The line is trimmed, and the lazy head takes as little as it can, so the
                        // tail is the last minus sign with its digits. "Attack -12" splits into
                        // "Attack " and "-12", and "a-1-2" into "a-1" and "-2". A bare "-5" has a
                        // blank head and stays plain, and a line with text after the number does
                        // not match.
                        Regex("^(.*?)(-\\d+)$").matchEntire(line.trim())?.let { m ->
                            val head = m.groupValues[1]
                            val tail = m.groupValues[2]
                            if (head.isBlank()) null else head to tail
                        }
                    } else {
                        null
                    }

                // Unmatched lines, and every line when highlighting is off, are drawn untrimmed in
                // the body color.
                if (lossParts == null) {
                    Text(
                        line,
                        color = KitchenwareEnhancePalette.Body,
                        style = MaterialTheme.typography.bodyMedium
                    )
                } else {
                    val (head, tail) = lossParts
                    val annotated =
                        buildAnnotatedString {
                            withStyle(SpanStyle(color = KitchenwareEnhancePalette.Body)) {
                                append(head)
                            }
                            withStyle(
                                SpanStyle(
                                    color = KitchenwareEnhancePalette.Danger,
                                    fontWeight = FontWeight.SemiBold
                                )
                            ) {
                                append(tail)
                            }
                        }
                    Text(annotated, style = MaterialTheme.typography.bodyMedium)
                }
                Spacer(Modifier.height(4.dp))
            }
            // The quality line puts a prefix in the body color, colors from and to by their
            // normalized quality, and draws the arrow in the weak color. It follows the
            // KeyValueTransitionLine scheme but keeps the prefix inline.
            if (qualityTransition != null) {
                val (from, to) = qualityTransition
                val fromColor = kitchenwareQualityColor(from.normalizeQualityForColor())
                val toColor = kitchenwareQualityColor(to.normalizeQualityForColor())
                val annotated =
                    buildAnnotatedString {
                        withStyle(SpanStyle(color = KitchenwareEnhancePalette.Body)) {
                            append("品质：")
                        }
                        withStyle(SpanStyle(color = fromColor, fontWeight = FontWeight.SemiBold)) {
                            append(from)
                        }
                        withStyle(SpanStyle(color = KitchenwareEnhancePalette.Weak)) {
                            append(" → ")
                        }
                        withStyle(SpanStyle(color = toColor, fontWeight = FontWeight.SemiBold)) {
                            append(to)
                        }
                    }
                Text(annotated, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(4.dp))
            }
            // The rating line uses the same layout, coloring each side by its parsed rating.
            if (ratingTransition != null) {
                val (from, to) = ratingTransition
                val fromColor = ratingColor(from.toKitchenwareRating()).third
                val toColor = ratingColor(to.toKitchenwareRating()).third
                val annotated =
                    buildAnnotatedString {
                        withStyle(SpanStyle(color = KitchenwareEnhancePalette.Body)) {
                            append("评价：")
                        }
                        withStyle(SpanStyle(color = fromColor, fontWeight = FontWeight.SemiBold)) {
                            append(from)
                        }
                        withStyle(SpanStyle(color = KitchenwareEnhancePalette.Weak)) {
                            append(" → ")
                        }
                        withStyle(SpanStyle(color = toColor, fontWeight = FontWeight.SemiBold)) {
                            append(to)
                        }
                    }
                Text(annotated, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(4.dp))
            }

            Spacer(Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The secondary button appears only when secondaryText is set. Its handler is
                // optional, so with onSecondary null a tap does nothing. The primary button always
                // shows and fills the row when it is alone.
                if (secondaryText != null) {
                    OutlinedButton(
                        onClick = { onSecondary?.invoke() },
                        modifier = Modifier.weight(1f),
                        colors = androidx.compose.material3.ButtonDefaults.outlinedButtonColors(
                            contentColor = KitchenwareEnhancePalette.Body
                        ),
                        border = androidx.compose.material3.ButtonDefaults.outlinedButtonBorder(
                            enabled = true
                        ).copy(
                            brush = Brush.linearGradient(
                                listOf(
                                    KitchenwareEnhancePalette.PillStroke,
                                    KitchenwareEnhancePalette.PillStroke
                                )
                            )
                        )
                    ) { Text(secondaryText) }
                }
                Button(
                    onClick = onPrimary,
                    modifier = Modifier.weight(1f),
                    colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                        containerColor = KitchenwareEnhancePalette.Primary,
                        contentColor = Color.White
                    )
                ) { Text(primaryText, fontWeight = FontWeight.Bold) }
            }
        }
    }
}

/**
 * One-shot particle burst drawn over the given area, restarted whenever trigger changes.
 */
@Composable
private fun KitchenwareSuccessSprinkle(
    trigger: String,
    modifier: Modifier = Modifier
) {
    // The Animatable is recreated for each trigger, so a new trigger starts from a fresh value of
    // 0.
    val progress = remember(trigger) { Animatable(0f) }
    // The particle layout is fixed data remembered once. As the drawing below uses them, x and y
    // are fractions of the canvas size, while dxDp, dyDp and radiusDp are in dp.
    val particles = remember {
        listOf(
            KitchenwareSprinkleParticle(0.18f, 0.50f, -24f, -56f, 3.4f, Color(0xFFFFE08A)),
            KitchenwareSprinkleParticle(0.28f, 0.44f, -12f, -62f, 2.6f, Color(0xFFFFD36E)),
            KitchenwareSprinkleParticle(0.72f, 0.46f, 20f, -54f, 3f, Color(0xFFFFE9A8)),
            KitchenwareSprinkleParticle(0.82f, 0.52f, 34f, -48f, 2.3f, Color(0xFFFFF0C2)),
            KitchenwareSprinkleParticle(0.50f, 0.38f, 0f, -84f, 4.2f, Color(0xFFFFF3CF)),
            KitchenwareSprinkleParticle(0.38f, 0.58f, -28f, -36f, 2.5f, Color(0xFFFFD98E)),
            KitchenwareSprinkleParticle(0.62f, 0.60f, 28f, -36f, 2.5f, Color(0xFFFFD98E)),
            KitchenwareSprinkleParticle(0.50f, 0.56f, 0f, -46f, 3.1f, Color(0xFFFFDF9D))
        )
    }
    // Snaps to 0, then animates to 1 over 980 ms. A new trigger relaunches the effect and cancels
    // the running animation.
    LaunchedEffect(trigger) {
        progress.snapTo(0f)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 980)
        )
    }
    Canvas(modifier = modifier) {
        val p = progress.value
        // Nothing is drawn before the animation starts or once it reaches 1, so the particles
        // vanish at the end instead of freezing on their last frame.
        if (p <= 0f || p >= 1f) return@Canvas
        // eased applies FastOutSlowInEasing to p, so particles move out quickly and then slow
        // down. Alpha, radius and the downward sag use raw p.
        val eased = FastOutSlowInEasing.transform(p)
        // Alpha falls linearly with p: 0.92 at the start, 0.46 at p = 0.5 and 0 at the end.
        val alpha = (1f - p).coerceIn(0f, 1f) * 0.92f
        // Particles drift outward, sink a little and fade; every other one also gets a cross-shaped sparkle.
        particles.forEachIndexed { index, particle ->
            val x = size.width * particle.x + particle.dxDp.dp.toPx() * eased
            // The y position adds a downward sag of 18dp times p squared on top of the eased
            // offset: 4.5dp at p = 0.5 and the full 18dp at the end, so the sag speeds up as the
            // burst fades.
            val y = size.height * particle.y + particle.dyDp.dp.toPx() * eased + 18.dp.toPx() * p * p
            val particleColor = particle.color.copy(alpha = alpha)
            // The radius shrinks to 70 percent by the end. A 3.4dp radius starts at 3.4dp and ends
            // near 2.4dp.
            val radius = particle.radiusDp.dp.toPx() * (1f - p * 0.3f)
            drawCircle(
                color = particleColor,
                radius = radius,
                center = Offset(x, y)
            )
            // Even-indexed particles also get a cross. Its arm is the radius plus 2.1dp, shrinking
            // to 82 percent: a 3dp radius gives 5.1dp arms at the start and about 4.2dp at the
            // end. Both strokes are 1.35dp wide with round caps.
            if (index % 2 == 0) {
                val arm = (particle.radiusDp + 2.1f).dp.toPx() * (1f - p * 0.18f)
                val stroke = 1.35.dp.toPx()
                drawLine(
                    color = particleColor,
                    start = Offset(x - arm, y),
                    end = Offset(x + arm, y),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round
                )
                drawLine(
                    color = particleColor,
                    start = Offset(x, y - arm),
                    end = Offset(x, y + arm),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round
                )
            }
        }
    }
}

/**
 * Reduces a quality label to the key given to kitchenwareQualityColor. It trims the label, strips
 * a trailing "及以上" and then a trailing "以上", and maps "粗糙" to "普通" so those two share a color. The
 * longer suffix must go first: in the other order, "精良及以上" would lose only "以上" and keep a
 * trailing "及". Displayed text elsewhere keeps the unnormalized label.
 */
private fun String.normalizeQualityForColor(): String =
    trim().removeSuffix("及以上").removeSuffix("以上").let { value ->
        if (value == "粗糙") "普通" else value
    }
