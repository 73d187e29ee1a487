/*
 * Describes the user's own outcome in one past issue, nesting a claim reward and a round reward
 * summary.
 */
package com.dorbevan.tastytown.ui.battle.contract

/**
 * Only resultText has non-empty default text, 未参赛, which pairs with participated defaulting to
 * false.
 */
data class CookingContestHistoryMyResultUi(
    val participated: Boolean = false,
    val areaName: String = "",
    val resultText: String = "未参赛",
    val reward: CookingContestClaimRewardUi = CookingContestClaimRewardUi(),
    val roundReward: CookingContestRoundRewardSummaryUi = CookingContestRoundRewardSummaryUi()
)
