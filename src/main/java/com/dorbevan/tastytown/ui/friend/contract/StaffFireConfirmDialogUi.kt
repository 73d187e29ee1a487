/*
 * Carries the data a staff firing confirmation dialog needs.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * No field has a default, so all three are required.
 */
data class StaffFireConfirmDialogUi(
    /** 待解雇店员的 restaurantId */
    val staffRestId: Long,
    /** 待解雇店员名称 */
    val staffName: String,
    /** 来源店铺页签 */
    val sourceTab: FriendRestaurantTopTab
)
