/*
 * Immutable reward record holding its quantity beside separate granted and discarded counts and a
 * discard reason.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleTreasureOpenReward(
    val rewardType: String,
    val rewardCode: String,
    val rewardName: String,
    val imageUrl: String,
    val quantity: Long,
    val grantedQuantity: Long,
    val discardedQuantity: Long,
    val discardReason: String,
)
