/*
 * Renders the support page from a SupportTownUiState. It shows a fixed top bar above one scrolling
 * column with a hero card, an optional donation section, a reward list, a developer thanks block
 * and an optional contact section. Data only flows down from the state object, except the town ID,
 * which comes from the LocalGlobalUiState composition local. User events go back out through
 * SettingsActions callbacks, and long-presses on QR images go through a coroutine scope held by
 * the screen. Every section is wrapped in the shared CompactSectionCard, and each private
 * composable here only draws what it is given.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.allDrawableResources
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.IconTitleValue
import com.dorbevan.tastytown.ui.settings.actions.SettingsActions
import com.dorbevan.tastytown.ui.settings.state.SupportPaymentCardUi
import com.dorbevan.tastytown.ui.settings.state.SupportRewardItem
import com.dorbevan.tastytown.ui.settings.state.SupportTownUiState
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

@Composable
fun SupportTownScreen(
    state: SupportTownUiState,
    actions: SettingsActions
) {
    // The town ID in the donation bar is read from this composition local, not from state, so the
    // screen must be composed under a provider for LocalGlobalUiState.
    val globalUiState = LocalGlobalUiState.current
    // This scope belongs to this composition, so any save still running is cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // Saves the long-pressed payment QR image in the background
    fun onSaveQrImage(url: String) {
        // Launching here lets the long-press gesture callback return at once, while the work runs
        // in the screen's scope.
        scope.launch {
            saveQrImageAndNotify(url)
        }
    }

    // The handler is enabled for as long as the screen is composed. System back calls the same
    // action as the top bar's back arrow, so both ways out of the page behave the same.
    BackHandlerCompat(enabled = true, onBack = {
        actions.onSupportTownBackClick()
        true
    })

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = SupportTownPalette.PageBg
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The gradient goes from the bar color, through the same color at 94% alpha, to
                // the page background, so the bar fades into the page beneath it.
                CommonTopBar(
                    title = state.title,
                    onBackClick = actions::onSupportTownBackClick,
                    backgroundColor = SupportTownPalette.TopBar,
                    backgroundBrush = Brush.verticalGradient(
                        colors = listOf(
                            SupportTownPalette.TopBar,
                            SupportTownPalette.TopBar.copy(alpha = 0.94f),
                            SupportTownPalette.PageBg
                        )
                    ),
                )

                // Only this inner column scrolls, and the top bar stays fixed above it. The
                // padding comes after verticalScroll, so it sits inside the scrolled content and
                // moves with it. navigationBarsPadding is applied last, so the inset is added
                // below the 14dp bottom padding.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 14.dp)
                        .padding(top = 10.dp, bottom = 14.dp)
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    SupportHeroCard(
                        title = state.pageTitle,
                        subtitle = state.pageSubtitle
                    )

                    // If neither payment method is enabled, the whole donation section is skipped,
                    // and the town ID bar inside it goes too.
                    if (state.wechatPayment.enabled || state.alipayPayment.enabled) {
                        // Chooses the layout for the cards. With both methods enabled, each card
                        // gets weight 1 and they are 8dp apart, so a 300dp row gives two 146dp
                        // cards. With only one enabled, that card takes half the row width (150dp)
                        // and the Center arrangement puts it in the middle.
                        val showBothDonations = state.wechatPayment.enabled && state.alipayPayment.enabled
                        CompactSectionCard(
                            title = "捐赠方式",
                            containerColor = SupportTownPalette.DonationSectionBg,
                            borderColor = SupportTownPalette.DonationSectionStroke
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = if (showBothDonations) Arrangement.spacedBy(8.dp) else Arrangement.Center,
                                verticalAlignment = Alignment.Top
                            ) {
                                if (state.wechatPayment.enabled) {
                                    PaymentQrCard(
                                        modifier = if (showBothDonations) Modifier.weight(1f) else Modifier.fillMaxWidth(0.5f),
                                        item = state.wechatPayment,
                                        label = "通过微信捐助",
                                        onLongPressImage = ::onSaveQrImage
                                    )
                                }
                                if (state.alipayPayment.enabled) {
                                    PaymentQrCard(
                                        modifier = if (showBothDonations) Modifier.weight(1f) else Modifier.fillMaxWidth(0.5f),
                                        item = state.alipayPayment,
                                        label = "通过支付宝捐助",
                                        onLongPressImage = ::onSaveQrImage
                                    )
                                }
                            }
                            // The divider separates the QR cards from the town ID bar below, which
                            // tells the user what to put in the donation note.
                            HorizontalDivider(
                                modifier = Modifier.padding(top = 4.dp, bottom = 2.dp),
                                color = SupportTownPalette.Divider
                            )
                            DonationTownIdBar(
                                townId = globalUiState.townId,
                                onCopyTownId = actions::onCopyTownId
                            )
                        }
                    }

                    // This section is always shown. With an empty rewardItems list, only its title
                    // and subtitle appear.
                    CompactSectionCard(
                        title = "小镇回礼",
                        subtitle = "以下回礼会根据备注中的小镇 ID 核对后发放。",
                        containerColor = SupportTownPalette.RewardSectionBg,
                        borderColor = SupportTownPalette.RewardSectionStroke
                    ) {
                        RewardList(items = state.rewardItems)
                    }

                    CompactSectionCard(
                        title = state.developerThanksTitle,
                        containerColor = SupportTownPalette.PlainSectionBg,
                        borderColor = SupportTownPalette.PlainSectionStroke
                    ) {
                        // SelectionContainer lets the user select and copy the thanks text by
                        // hand.
                        SelectionContainer {
                            Text(
                                text = state.developerThanks,
                                color = SupportTownPalette.TextPrimary,
                                lineHeight = 20.sp,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }

                    // The section appears when at least one contact value is non-blank.
                    // SupportDeveloperContacts then checks each value again, so a blank value
                    // never gets a row.
                    if (state.qqContactValue.isNotBlank() || state.wechatContactValue.isNotBlank()) {
                        CompactSectionCard(
                            title = "联系开发者",
                            containerColor = SupportTownPalette.PlainSectionBg,
                            borderColor = SupportTownPalette.PlainSectionStroke
                        ) {
                            SupportDeveloperContacts(
                                state = state,
                                actions = actions
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The border and the Surface use the same 24dp rounded shape, so the stroke follows the clipped
 * corners. The gradient is painted on the inner Column, so the Surface clips it to those corners
 * as well.
 */
@Composable
private fun SupportHeroCard(
    title: String,
    subtitle: String
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = SupportTownPalette.HeroStroke,
                shape = RoundedCornerShape(24.dp)
            ),
        shape = RoundedCornerShape(24.dp),
        color = SupportTownPalette.HeroBg,
        tonalElevation = 0.dp
    ) {
        // The vertical gradient goes from HeroBg to HeroBgSoft and covers the Surface's flat
        // HeroBg color. Padding comes after the background, so the gradient fills the full card
        // and the 16dp inset only moves the text.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            SupportTownPalette.HeroBg,
                            SupportTownPalette.HeroBgSoft
                        )
                    )
                )
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = SupportTownPalette.HeroTitle,
                fontWeight = FontWeight.ExtraBold,
                lineHeight = 34.sp,
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                text = subtitle,
                color = SupportTownPalette.HeroBody,
                lineHeight = 22.sp,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
private fun ContactValueRow(
    icon: String,
    label: String,
    value: String,
    onCopy: () -> Unit
) {
    // The icon is looked up by resource name. An unknown key falls back to the 64 placeholder, so
    // a misspelled name shows the placeholder instead of failing.
    val resource = Res.allDrawableResources[icon] ?: Res.drawable.placeholder_64
    // The whole row is clickable and triggers onCopy. The title gets a full-width colon, and the
    // value is shown with a copy hint appended. The hint is only for display; the caller's
    // callback receives the plain value.
    IconTitleValue(
        icon = resource,
        title = "$label：",
        value = AnnotatedString("$value(点击复制)"),
        modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onCopy)
                .padding(vertical = 1.dp),
        labelFontSize = 15.sp,
        valueFontSize = 15.sp,
        valueColor = SupportTownPalette.ContactValueText,
        valueFontWeight = FontWeight.Bold,
        titleValueSpacing = 4.dp
    )
}

/**
 * Two nested surfaces make the card. The outer one is tinted with the accent at 18% alpha and
 * forms a frame. The inner white tile is inset 9dp and keeps a 0.82 width-to-height ratio. For
 * example, a 146dp card gives a tile 128dp wide and about 156dp tall.
 */
@Composable
private fun PaymentQrCard(
    modifier: Modifier = Modifier,
    item: SupportPaymentCardUi,
    label: String,
    onLongPressImage: ((String) -> Unit)? = null
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        color = item.accent.copy(alpha = 0.18f),
        tonalElevation = 0.dp
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(9.dp)
                .aspectRatio(0.82f)
                .border(
                    width = 1.dp,
                    color = item.accent.copy(alpha = 0.34f),
                    shape = RoundedCornerShape(16.dp)
                ),
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
            tonalElevation = 0.dp
        ) {
            // The long-press detector is attached only when there is a non-blank URL and a
            // handler. Otherwise a plain Modifier is used and no gesture detection runs. The
            // pointerInput key is the URL, so the detector restarts when the URL changes.
            val imageModifier = if (!item.imageUrl.isNullOrBlank() && onLongPressImage != null) {
                Modifier.pointerInput(item.imageUrl) {
                    detectTapGestures(
                        onLongPress = { item.imageUrl?.let { url -> onLongPressImage(url) } }
                    )
                }
            } else {
                Modifier
            }
            Box(
                modifier = Modifier.fillMaxSize().then(imageModifier),
                contentAlignment = Alignment.Center
            ) {
                // A null or blank URL shows a fallback panel: an empty accent-tinted circle, the
                // label on one line and a fixed not-supported message of up to two lines. An
                // enabled method with no image still gets a visible card this way.
                if (item.imageUrl.isNullOrBlank()) {
                    Column(
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(
                            modifier = Modifier
                                .size(34.dp)
                                .background(
                                    color = item.accent.copy(alpha = 0.12f),
                                    shape = CircleShape
                                )
                        )
                        Text(
                            text = label,
                            color = SupportTownPalette.TextPrimary,
                            fontWeight = FontWeight.ExtraBold,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall
                        )
                        Text(
                            text = "暂不支持该捐助方式",
                            color = SupportTownPalette.TextMuted,
                            lineHeight = 15.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                } else {
                    // Crop fills the whole tile, so a QR image whose ratio is not 0.82 is trimmed
                    // at its edges. The same placeholder is shown while loading and after an
                    // error.
                    TownAsyncImage(
                        url = item.imageUrl,
                        contentDescription = label,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64),
                    )
                }
            }
        }
    }
}

/**
 * The ID text takes weight 1, so it fills the remaining width and keeps the copy button at the
 * right edge after a 10dp gap. The SelectionContainer also lets the user select the ID by hand. An
 * empty townId leaves only the prefix.
 */
@Composable
private fun DonationTownIdBar(
    townId: String,
    onCopyTownId: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The hint is limited to one line with an ellipsis, so a narrow screen cuts it short
        // instead of making the bar taller.
        Text(
            text = "捐赠时请在备注中填写小镇 ID",
            lineHeight = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = SupportTownPalette.DonationHintText,
            style = MaterialTheme.typography.bodySmall
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            SelectionContainer(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = "ID：$townId",
                    color = SupportTownPalette.DonationIdText,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleSmall
                )
            }
            Spacer(Modifier.width(10.dp))
            // The border and the click handler sit on the Surface's modifier. Tapping anywhere in
            // the bordered button area, padding included, calls onCopyTownId.
            Surface(
                modifier = Modifier
                    .border(
                        width = 1.dp,
                        color = SupportTownPalette.DonationButtonStroke,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clickable(onClick = onCopyTownId),
                shape = RoundedCornerShape(10.dp),
                color = SupportTownPalette.DonationButtonBg,
                tonalElevation = 0.dp
            ) {
                Text(
                    text = "复制",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    color = SupportTownPalette.DonationButtonText,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
    }
}

@Composable
private fun RewardList(items: List<SupportRewardItem>) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Numbering starts at 1, so the first item shows "1.". An empty list gives an empty column
        // with no rows.
        items.forEachIndexed { index, item ->
            RewardListItem(
                index = index + 1,
                item = item
            )
        }
    }
}

@Composable
private fun RewardListItem(
    index: Int,
    item: SupportRewardItem
) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = SupportTownPalette.RewardItemBg,
        tonalElevation = 0.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both texts use alignByBaseline, which takes precedence over the row's
            // CenterVertically alignment. The larger index and the smaller description therefore
            // share the first baseline, and a description that wraps grows downward from there.
            Text(
                text = "$index.",
                modifier = Modifier.alignByBaseline(),
                color = SupportTownPalette.RewardIndexText,
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.titleSmall
            )
            // Weight 1 gives the description all the width left after the index and the 4dp gap,
            // so long text wraps instead of pushing the index out.
            Text(
                text = item.desc,
                modifier = Modifier.weight(1f).alignByBaseline(),
                color = SupportTownPalette.RewardText,
                lineHeight = 18.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * The shared section wrapper. Content runs in ColumnScope, so its children get the 8dp vertical
 * spacing and can use column modifiers. When not overridden, the colors fall back to the plain
 * section palette.
 */
@Composable
private fun CompactSectionCard(
    title: String,
    subtitle: String? = null,
    containerColor: Color = SupportTownPalette.PlainSectionBg,
    borderColor: Color = SupportTownPalette.PlainSectionStroke,
    content: @Composable ColumnScope.() -> Unit
) {
    Surface(
        modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(20.dp)
                ),
        shape = RoundedCornerShape(20.dp),
        color = containerColor,
        tonalElevation = 0.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = SupportTownPalette.TextPrimary,
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.titleMedium
            )
            // A subtitle that is null or blank is left out completely, so it adds no empty line
            // and no extra 8dp gap.
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    color = SupportTownPalette.TextSecondary,
                    lineHeight = 17.sp,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            content()
        }
    }
}

/**
 * Has no layout of its own. Its text, rows and divider go straight into the enclosing
 * CompactSectionCard column and get that column's 8dp spacing.
 */
@Composable
private fun SupportDeveloperContacts(
    state: SupportTownUiState,
    actions: SettingsActions
) {
    Text(
        text = "如果备注漏填、回礼未收到，或需要人工核对，可通过以下方式联系开发者。",
        color = SupportTownPalette.TextSecondary,
        lineHeight = 18.sp,
        style = MaterialTheme.typography.bodySmall
    )
    /*QQ*/
    if (state.qqContactValue.isNotBlank()) {
        // Shown only for a non-blank QQ value. The copy callback gets the plain value and the
        // label, without the display hint.
        ContactValueRow(
            icon = "ui_qq",
            label = "QQ",
            value = state.qqContactValue,
            onCopy = { SettingsActions.onCopySupportContact(state.qqContactValue, "QQ") }
        )
    }

    // The divider is drawn only when both rows are present, so a single contact has no loose
    // separator.
    if (state.qqContactValue.isNotBlank() && state.wechatContactValue.isNotBlank()) {
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 1.dp),
            color = SupportTownPalette.Divider
        )
    }
    /*微信*/
    if (state.wechatContactValue.isNotBlank()) {
        // Shown only for a non-blank WeChat value, always below the QQ row and any divider. The
        // copy callback gets the plain value and its label.
        ContactValueRow(
            icon = "ui_wechat",
            label = "微信",
            value = state.wechatContactValue,
            onCopy = { SettingsActions.onCopySupportContact(state.wechatContactValue, "微信") }
        )
    }
}
