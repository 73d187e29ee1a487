/*
 * Holds formation and battle summary texts, two separately stored reward-claim flags and the
 * reward list.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class HistoryDetailUi(
    val formationText: String,
    val battleSummaryText: String,
    val allRewardsClaimed: Boolean,
    val hasUnclaimedReward: Boolean,
    val rewards: List<RewardItemUi>,
)
