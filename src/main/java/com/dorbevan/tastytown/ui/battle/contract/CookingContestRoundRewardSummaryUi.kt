/*
 * Round reward summary with currencies, items, texts and a claim flag. Its defaults mean no
 * reward: rewardId 0, status "NONE", zero amounts and claiming disabled.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestRoundRewardSummaryUi(
    val rewardId: Long = 0L,
    val status: String = "NONE",
    val experience: Long = 0L,
    val gold: Long = 0L,
    val prestige: Long = 0L,
    val items: List<CookingContestRoundRewardItemUi> = emptyList(),
    val summaryText: String = "",
    val hintText: String = "",
    val claimEnabled: Boolean = false,
)
