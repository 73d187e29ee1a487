/*
 * Holds mystery coupon dialog text, source items, button labels and the primary action's goods
 * code.
 */
package com.dorbevan.tastytown.ui.home.contract

data class MysteryCouponDialogUi(
    val title: String = "",
    val subtitle: String = "",
    val items: List<MysteryCouponSourceUi> = emptyList(),
    val closeButtonText: String = "关闭",
    val primaryButtonText: String = "",
    val primaryActionGoodsCode: String = "",
)
