/*
 * Shows a purchase dialog for one shop item. It clamps the requested quantity, picks the VIP or
 * original unit price and computes the total, which it checks against the player's balance. It
 * passes these derived values to the header, price, quantity, balance and button composables.
 * Quantity changes and confirmation only go out through callbacks, so the caller must supply
 * updated state for the dialog to change. A pending tip in the state is shown once through the
 * dialog scope and then reported as consumed.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogState

/**
 * onConfirm receives the per-unit price being charged, not the total, so the caller has to
 * multiply by its own quantity.
 */
@Composable
fun ShopPurchaseDialog(
    state: ShopPurchaseDialogState,
    vipLevel: Int,
    availableAmount: Long,
    onClose: () -> Unit,
    onQuantityChange: (Int) -> Unit,
    onConfirm: (Long) -> Unit,
    onPendingTipConsumed: () -> Unit = {},
) {
    val data = state.data
    // The VIP price only applies to Yuanbao purchases by players with a VIP level.
    val showVip = data.currencyType == ShopPayTab.Yuanbao && data.vipPrice != null
    val currentVip = vipLevel
    val hasVipPrice = showVip && currentVip > 0
    val unitPrice = data.originalPrice
    val vipPrice = data.vipPrice ?: unitPrice
    // These clamps keep coerceIn from throwing when the item's maximum is below its minimum: min 0
    // becomes 1, max 0 is raised to 1, and a stored quantity of 5 with a range of 1..3 shows as 3.
    val minQty = data.minQuantity.coerceAtLeast(1)
    val maxQty = data.maxPurchaseQuantity.coerceAtLeast(minQty)
    val qty = data.quantity.coerceIn(minQty, maxQty)
    val payUnit = if (hasVipPrice) vipPrice else unitPrice
    // For example, a VIP price of 80 with a quantity of 3 gives a total of 240, which is then
    // compared with availableAmount.
    val total = payUnit * qty
    val unit = data.currencyType.label
    // This reads the raw maxPurchaseQuantity, so an item whose maximum was raised to minQty only
    // for display still cannot be bought.
    val canPurchase = data.canPurchase && data.maxPurchaseQuantity >= minQty
    val enoughBalance = availableAmount >= total

    TownDialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        ),
    ) { dialogScope ->
        LaunchedEffect(state.pendingTipMessage) {
            // The effect restarts whenever the message changes, and null or blank text is skipped.
            // Calling onPendingTipConsumed lets the caller clear the message so the same tip is
            // not shown again.
            val tipLines = state.pendingTipMessage ?: return@LaunchedEffect
            if (tipLines.isBlank()) return@LaunchedEffect
            dialogScope.showTip(tipLines)
            onPendingTipConsumed()
        }
        Box(contentAlignment = Alignment.TopStart) {
            Card(
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color(0xFFFFFAF2),
                ),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFFFFAF2))
                        .padding(horizontal = 14.dp, vertical = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    PurchaseHeader(data = data)
                    GiftItemsPanel(data = data)
                    PriceRow(data = data, vipActive = hasVipPrice, canAfford = enoughBalance)
                    // Editing is locked while a submission is in flight and whenever the item
                    // cannot be purchased.
                    PurchaseQuantityEditor(
                        quantity = qty,
                        onQuantityChange = onQuantityChange,
                        minQuantity = minQty,
                        maxQuantity = maxQty,
                        enabled = !state.submitting && canPurchase,
                    )
                    BalanceRow(data = data, availableAmount = availableAmount)
                    SavingOrUnavailableLine(
                        data = data,
                        vipLevel = vipLevel,
                        vipActive = hasVipPrice,
                        canPurchase = canPurchase,
                        totalPay = total,
                    )
                    // The button shows the total, while confirming sends only payUnit.
                    PurchaseButton(
                        submitting = state.submitting,
                        canPurchase = canPurchase,
                        canAfford = enoughBalance,
                        totalPay = total,
                        currencyLabel = unit,
                        onConfirm = { onConfirm(payUnit) },
                    )
                }
            }
            // The close button is placed after the card in the Box, so it draws over the card's
            // top-end corner.
            DialogCloseButton(
                onClick = onClose,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 6.dp, end = 6.dp),
            )
        }
    }
}
