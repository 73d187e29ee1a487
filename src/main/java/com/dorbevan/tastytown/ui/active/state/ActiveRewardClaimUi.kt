/*
 * Reward claim result carrying a message, a reward mode, a status and the detail items.
 */
package com.dorbevan.tastytown.ui.active.state

data class ActiveRewardClaimUi(
    val message: String,
    val rewardMode: ActiveRewardMode,
    val status: RewardStatus,
    val items: List<ActiveRewardDetailItemUi>
)
