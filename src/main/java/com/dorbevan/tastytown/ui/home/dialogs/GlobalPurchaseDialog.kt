/*
 * Shows a modal purchase dialog for one shop item that can be bought with one of several
 * currencies. GlobalPurchaseDialog picks the active pay tab from the given states and works out a
 * unit price, using the VIP price only for Yuanbao. It clamps the quantity, multiplies to a total
 * and compares that with the balance read from LocalGlobalUiState, then hands the results to the
 * panel composables. Quantity changes and confirmation are only reported through callbacks tagged
 * with the selected tab, so the caller must pass new states for the dialog to show them.
 * CurrencyTabRow and CurrencyTabPill switch tabs, and the icon extension maps each tab to its
 * drawable.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import com.dorbevan.tastytown.resources.ui_shang_dian_ji_shi
import com.dorbevan.tastytown.resources.ui_yuan_bao_ji_fen
import com.dorbevan.tastytown.resources.ui_yuan_bao
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.Res
import org.jetbrains.compose.resources.DrawableResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogState
import org.jetbrains.compose.resources.painterResource

@Composable
fun GlobalPurchaseDialog(
    states: List<ShopPurchaseDialogState>,
    defaultTab: ShopPayTab,
    pendingTipMessage: String? = null,
    onClose: () -> Unit,
    onQuantityChange: (ShopPayTab, Int) -> Unit,
    onConfirm: (ShopPayTab, Long) -> Unit,
    onPendingTipConsumed: () -> Unit = {}
) {
    // Returning here, before any remember call, keeps the first() calls below from throwing on an
    // empty list.
    if (states.isEmpty()) return
    val tabs = remember(states) { states.map { it.data.currencyType } }
    // The remember has no key, so the user's tab choice survives recompositions and later changes
    // to defaultTab. defaultTab is only honoured if some state offers that currency; otherwise the
    // first state's tab is used.
    var selectedTab by remember { mutableStateOf(defaultTab.takeIf { it in tabs } ?: tabs.first()) }
    // If two states share a currency type, the first one in the list is the one shown and bought.
    val selectedState = remember(states, selectedTab) { states.first { it.data.currencyType == selectedTab } }
    val uiState = LocalGlobalUiState.current
    val vipLevel = uiState.vipLevel

    val tab = selectedTab
    val unit = tab.label

    val data = selectedState.data
    val normalPrice = data.originalPrice
    val vipPrice = data.vipPrice

    val vipEligible = tab == ShopPayTab.Yuanbao
    // All three conditions must hold: for example, a VIP level 2 player on the Gold tab still pays
    // originalPrice, and so does a Yuanbao buyer whose item has no vipPrice.
    val shouldUseVip = vipLevel > 0 && vipEligible && vipPrice != null
    val priceToUse = if (shouldUseVip) vipPrice ?: normalPrice else normalPrice

    // Quantity range check/clamp
    val minQty = data.minQuantity.coerceAtLeast(1)
    // maxQty is raised to at least minQty so the coerceIn below never gets an empty range. For
    // example, minQuantity 0 and maxPurchaseQuantity 0 become the range 1..1.
    val maxQty = data.maxPurchaseQuantity.coerceAtLeast(minQty)

    // The shown quantity comes only from the state, clamped: a state quantity of 7 with range 1..5
    // displays 5, and the total uses 5.
    val qty = data.quantity.coerceIn(minQty, maxQty)
    // For example, a VIP price of 30 with quantity 5 gives a total of 150, which is then checked
    // against the balance and printed on the button.
    val totalAmount = priceToUse * qty

    // Permission and currency check
    val canPurchase = data.canPurchase && data.maxPurchaseQuantity >= minQty
    
    // Picks the balance in the currency of the selected tab. The when has no else, so each
    // ShopPayTab value needs its own branch here.
    val amount = when (tab) {
        ShopPayTab.Gold -> uiState.goldCoins
        ShopPayTab.Yuanbao -> uiState.yuanbao
        ShopPayTab.YuanbaoPoints -> uiState.yuanbaoPoints
        ShopPayTab.Bazaar -> Long.MAX_VALUE // Bazaar has no balance in the global UI state, so it is always affordable
    }
    val hasEnoughCurrency = amount >= totalAmount

    TownDialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) { dialogState ->
        LaunchedEffect(pendingTipMessage) {
            // Keyed on the message, so each new non-blank tip is shown once through the dialog's
            // own tip display. The consumed callback then lets the caller clear it, and null or
            // blank messages are ignored.
            if (!pendingTipMessage.isNullOrBlank()) {
                dialogState.showTip(pendingTipMessage)
                onPendingTipConsumed()
            }
        }

        Box(
            contentAlignment = Alignment.TopStart
        ) {
            Card(
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFFFFAF2))
            ) {
                Column(
                    modifier = Modifier.Companion
                        .fillMaxWidth()
                        .background(Color(0xFFFFFAF2))
                        .padding(horizontal = 14.dp, vertical = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Companion.Start
                ) {
                    PurchaseHeader(data = data)
                    // The tab row is hidden when only one currency is offered, since there is
                    // nothing to switch to.
                    if (tabs.size > 1) {
                        CurrencyTabRow(
                            tabs = tabs,
                            selectedTab = selectedTab,
                            onSelectTab = { selectedTab = it }
                        )
                    }
                    GiftItemsPanel(data = data)
                    PriceRow(
                        data = data,
                        vipActive = shouldUseVip,
                        canAfford = hasEnoughCurrency
                    )
                    // Editing is locked while a purchase is submitting or when the item can't be
                    // bought. A change is forwarded with the selected tab and appears only once
                    // the caller updates data.quantity.
                    PurchaseQuantityEditor(
                        quantity = qty,
                        enabled = !selectedState.submitting && canPurchase,
                        minQuantity = minQty,
                        maxQuantity = maxQty,
                        onQuantityChange = { onQuantityChange(selectedTab, it) }
                    )
                    // Shows the raw balance for the tab, so on the Bazaar tab it receives
                    // Long.MAX_VALUE.
                    BalanceRow(data = data, availableAmount = amount)
                    SavingOrUnavailableLine(
                        data = data,
                        vipLevel = vipLevel,
                        vipActive = shouldUseVip,
                        canPurchase = canPurchase,
                        totalPay = totalAmount
                    )

                    // onConfirm receives the unit price, not totalAmount, so the caller must apply
                    // the quantity itself.
                    PurchaseButton(
                        submitting = selectedState.submitting,
                        canPurchase = canPurchase,
                        canAfford = hasEnoughCurrency,
                        totalPay = totalAmount,
                        currencyLabel = unit,
                        onConfirm = { onConfirm(selectedTab, priceToUse) }
                    )
                }
            }

            // Declared after the Card, so it is drawn on top of the card's top-right corner.
            DialogCloseButton(
                modifier = Modifier.Companion
                    .align(Alignment.Companion.TopEnd)
                    .padding(top = 6.dp, end = 6.dp),
                onClick = onClose
            )
        }
    }
}

@Composable
private fun CurrencyTabRow(
    tabs: List<ShopPayTab>,
    selectedTab: ShopPayTab,
    onSelectTab: (ShopPayTab) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each pill gets an equal weight, so the tabs split the row width evenly, with 6.dp gaps
        // and each at least 58.dp wide.
        tabs.forEach { tab ->
            CurrencyTabPill(
                tab = tab,
                selected = selectedTab == tab,
                modifier = Modifier.weight(1f),
                onClick = { onSelectTab(tab) }
            )
        }
    }
}

@Composable
private fun CurrencyTabPill(
    tab: ShopPayTab,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The warm gradient marks the selected tab. Unselected tabs use a near-grey gradient, and the
    // text colour and weight change along with it.
    val background = if (selected) {
        Brush.horizontalGradient(listOf(Color(0xFFFFE1A0), Color(0xFFFFC96C)))
    } else {
        Brush.horizontalGradient(listOf(Color(0xFFF2F0EC), Color(0xFFEDE9E2)))
    }
    val contentColor = if (selected) Color(0xFF5B3A1A) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.82f)
    // The remembered source is paired with a null indication below, so tapping a pill shows no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // A 999.dp corner radius gets clamped to half the height, which gives a full pill shape. The
    // background is applied after clip so it follows that shape, and the padding comes after
    // clickable so the whole pill reacts to taps.
    Box(
        modifier = modifier
            .height(28.dp)
            .widthIn(min = 58.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(background)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 7.dp),
        contentAlignment = Alignment.Companion.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The tab label also serves as the icon's content description, so screen readers
            // announce the currency name.
            Image(
                painter = painterResource(tab.icon),
                contentDescription = tab.label,
                modifier = Modifier.size(16.dp),
                contentScale = ContentScale.Fit
            )
            Text(
                text = tab.label,
                color = contentColor,
                fontSize = 12.sp,
                fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/** The currency icon of a pay tab. */
private val ShopPayTab.icon: DrawableResource
    get() = when (this) {
        ShopPayTab.Gold -> Res.drawable.ui_jin_bi
        ShopPayTab.Yuanbao -> Res.drawable.ui_yuan_bao
        ShopPayTab.YuanbaoPoints -> Res.drawable.ui_yuan_bao_ji_fen
        ShopPayTab.Bazaar -> Res.drawable.ui_shang_dian_ji_shi
    }
