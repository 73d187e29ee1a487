/*
 * Compact summary of one reward without the title, texts and goods that the detail type carries.
 */
package com.dorbevan.tastytown.ui.active.state

data class ActiveRewardUi(
    val rewardCode: String,
    val requiredPoints: Int,
    val iconUrl: String,
    val status: RewardStatus
)
