/*
 * Immutable per-food reward details that keep discarded, system-gift and owner-loss counts apart
 * from the granted quantity.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class FriendCupboardRewardUi(
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int?,
    val quantity: Int,
    val discarded: Boolean,
    val discardedQuantity: Int,
    val systemGiftQuantity: Int,
    val systemGiftDiscardedQuantity: Int,
    val ownerFoodLossQuantity: Int,
)
