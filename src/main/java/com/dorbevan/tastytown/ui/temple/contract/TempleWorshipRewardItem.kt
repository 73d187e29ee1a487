/*
 * Immutable record of one reward: type, code, name, image URL, quantity and reason.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleWorshipRewardItem(
    val rewardType: String,
    val rewardCode: String,
    val rewardName: String,
    val imageUrl: String,
    val quantity: Long,
    val reason: String,
)
