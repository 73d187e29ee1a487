/*
 * Renders an NpcExchangeDialogState in one vertically scrolling column: header, optional NPC
 * intro, requirement and reward rows, quotas, a quantity stepper and a cancel/confirm pair. It
 * never changes the quantity or performs the exchange itself. The stepper sends the wanted value
 * to onQuantityChange and confirm calls onConfirm, so checking is left to whoever handles them.
 * state.busy freezes the stepper and relabels confirm, while canConfirm alone decides whether
 * confirm is enabled. ExchangeText drops blank strings, which lets optional offer fields
 * disappear, and ExchangeItemRow lays out every item line.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeDialogState

/**
 * An NPC's exchange offer: what it asks, what it gives, the quota, the quantity and the confirm.
 * The toast host is drawn inside the dialog window so toasts stay above it.
 */
@Composable
fun NpcExchangeDialog(
    state: NpcExchangeDialogState,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onQuantityChange: (Int) -> Unit,
    toastHost: @Composable () -> Unit,
) {
    val offer = state.offer
    // The panel's width cap is 94% of the adaptive frame width when that is known, else 700dp; an
    // 800dp frame gives a 752dp cap.
    val dialogMaxWidth = LocalAdaptiveViewportInfo.current.frameWidth?.times(0.94f) ?: 700.dp
    // Turning off the platform default width lets the Surface's own fillMaxWidth and widthIn set
    // the size, instead of the platform dialog width.
    TownDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Fills 92% of the available width but never more than dialogMaxWidth; a 400dp window with
        // no frame info gives 368dp.
        Surface(
            modifier = Modifier.fillMaxWidth(0.92f).widthIn(max = dialogMaxWidth),
            shape = RoundedCornerShape(24.dp),
            color = TempleExchangePalette.surface,
            border = BorderStroke(1.dp, TempleExchangePalette.goldOutline),
            shadowElevation = 12.dp,
        ) {
            // The background comes before verticalScroll, so the gradient covers the visible panel
            // while tall offers scroll over it; the padding sits inside the scrolled content.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                TempleExchangePalette.topSurface,
                                TempleExchangePalette.middleSurface,
                                TempleExchangePalette.bottomSurface,
                            )
                        )
                    )
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // The title and subtitle each vanish if blank, because ExchangeText draws
                        // nothing for them.
                        ExchangeText(offer.title, TempleExchangePalette.primaryText, 16, FontWeight.SemiBold)
                        ExchangeText(offer.subtitle, TempleExchangePalette.secondaryText, 12)
                    }
                    DialogCloseButton(onDismiss)
                }
                // The NPC's portrait and words stand while the offer is as opened; a quantity
                // loaded from the server hides them (showNpcPlaceholder false).
                if (state.showNpcPlaceholder) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TownAsyncImage(offer.npcIconUrl, offer.npcName, Modifier.size(48.dp))
                        Spacer(Modifier.width(10.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            ExchangeText(offer.npcName, TempleExchangePalette.incenseGold, 13, FontWeight.SemiBold)
                            // The NPC's words use plain Text, not ExchangeText, so they wrap over
                            // several lines instead of being cut to one.
                            Text(offer.content, color = TempleExchangePalette.bodyText, fontSize = 12.5.sp, lineHeight = 18.sp)
                        }
                    }
                }
                ExchangeText(offer.requiredSectionTitle, TempleExchangePalette.jade, 14, FontWeight.SemiBold)
                // Each requirement shows usable over required. For example, 3/5 with satisfied
                // false is drawn in vermilion, and 5/5 satisfied is drawn in jade.
                offer.requirements.forEach { need ->
                    ExchangeItemRow(need.item.iconUrl, need.item.itemName, "${need.usableQuantity}/${need.requiredQuantity}", need.satisfied)
                }
                // Activity points are an optional extra requirement; null draws no row.
                offer.activityPointsRequirement?.let { points ->
                    ExchangeItemRow(points.iconUrl, points.pointsName, "${points.ownedQuantity}/${points.requiredQuantity}", points.satisfied)
                }
                ExchangeText(offer.rewardSectionTitle, TempleExchangePalette.jade, 14, FontWeight.SemiBold)
                // Rewards pass satisfied as true, so their amounts always take the jade colour.
                offer.rewards.forEach { reward ->
                    ExchangeItemRow(reward.item.iconUrl, reward.item.itemName, "×${reward.quantity}", true)
                }
                offer.rewardActivityPoints?.let { points ->
                    ExchangeItemRow(points.iconUrl, points.pointsName, "×${points.quantity}", true)
                }
                // One line per quota, remaining over limit, such as 2/5; an empty list draws none.
                offer.quotas.forEach { quota ->
                    ExchangeText("剩余 ${quota.remaining}/${quota.limit}", TempleExchangePalette.secondaryText, 12)
                }
                // The actions check the range and cap to availableQuantity, so the buttons only step.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ExchangeText("兑换数量", TempleExchangePalette.bodyText, 13, FontWeight.SemiBold, Modifier.weight(1f))
                    // Minus is off at quantity 1 and while busy; it asks for quantity - 1 and
                    // leaves the change to onQuantityChange.
                    OutlinedButton(
                        onClick = { onQuantityChange(offer.quantity - 1) },
                        enabled = !state.busy && offer.quantity > 1,
                        contentPadding = PaddingValues(0.dp),
                        modifier = Modifier.size(32.dp),
                    ) { Text("-") }
                    ExchangeText("${offer.quantity}", TempleExchangePalette.primaryText, 14, FontWeight.Black, Modifier.padding(horizontal = 12.dp))
                    // Plus is off once quantity reaches maxQuantity; with a max of 3, quantity 3
                    // disables it and quantity 2 asks for 3.
                    OutlinedButton(
                        onClick = { onQuantityChange(offer.quantity + 1) },
                        enabled = !state.busy && offer.quantity < offer.maxQuantity,
                        contentPadding = PaddingValues(0.dp),
                        modifier = Modifier.size(32.dp),
                    ) { Text("+") }
                }
                // The reason shows only while the offer cannot be exchanged, and only if it is
                // non-blank.
                if (!offer.canExchange && offer.unavailableReason.isNotBlank()) {
                    ExchangeText(offer.unavailableReason, TempleExchangePalette.vermilion, 12)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Cancel shares onDismiss with the close button and the dismiss request.
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(1.dp, TempleExchangePalette.goldOutline),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = TempleExchangePalette.primaryText),
                    ) { Text("取消") }
                    // Enabled only by canConfirm; busy and needsRefresh change only the label.
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier.weight(1f),
                        enabled = state.canConfirm,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = TempleExchangePalette.jade,
                            contentColor = Color.White,
                            disabledContainerColor = TempleExchangePalette.disabledSurface,
                            disabledContentColor = TempleExchangePalette.disabledText,
                        ),
                    ) {
                        Text(
                            text = when {
                                // Label precedence is busy first, then needsRefresh, then the
                                // offer's actionLabel, with a fixed fallback when that is blank.
                                // With busy and needsRefresh both true, the processing text shows.
                                state.busy -> "处理中..."
                                state.needsRefresh -> "刷新"
                                else -> offer.actionLabel.ifBlank { "兑换" }
                            },
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
        // Composed last, after the panel, within the TownDialog content.
        toastHost()
    }
}

/**
 * One line of the offer: a 32dp icon, the name taking the spare width, and the amount coloured
 * jade when satisfied and vermilion when not.
 */
@Composable
private fun ExchangeItemRow(iconUrl: String, name: String, amount: String, satisfied: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        TownAsyncImage(iconUrl, name, Modifier.size(32.dp))
        Spacer(Modifier.width(8.dp))
        ExchangeText(name, TempleExchangePalette.bodyText, 13, modifier = Modifier.weight(1f))
        ExchangeText(amount, if (satisfied) TempleExchangePalette.jade else TempleExchangePalette.vermilion, 13, FontWeight.SemiBold)
    }
}

/**
 * Single-line text that ellipsizes and draws nothing for blank input; size is in sp, so 13 gives
 * 13.sp.
 */
@Composable
private fun ExchangeText(
    text: String,
    color: Color,
    size: Int,
    weight: FontWeight? = null,
    modifier: Modifier = Modifier,
) {
    if (text.isNotBlank()) {
        Text(text, modifier, color = color, fontSize = size.sp, fontWeight = weight, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
