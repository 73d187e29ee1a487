/*
 * Bundles purchase dialog states with a default pay tab; a new instance starts not submitting and
 * without a pending tip.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogState

data class GlobalPurchaseDialogUiState(
    val states: List<ShopPurchaseDialogState>,
    val defaultTab: ShopPayTab,
    val submitting: Boolean = false,
    val pendingTipMessage: String? = null
)
