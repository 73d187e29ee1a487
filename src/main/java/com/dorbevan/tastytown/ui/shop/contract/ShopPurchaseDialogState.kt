/*
 * Holds the purchase dialog's data, a submitting flag that defaults to false, and an optional
 * pending tip message.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopPurchaseDialogState(
    val data: ShopPurchaseDialogData,
    val submitting: Boolean = false,
    val pendingTipMessage: String? = null
)
