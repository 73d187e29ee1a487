/*
 * Collects a player's contest summary, tags, claimable reward, battle logs and round reward into
 * one screen state. Every field has a default, so the no-argument instance is a complete empty
 * state with placeholder texts.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestPerformanceUi(
    val summaryText: String = "尚未报名参赛",
    val summaryTags: List<CookingContestSummaryTagUi> = emptyList(),
    val reward: CookingContestClaimRewardUi = CookingContestClaimRewardUi(),
    val battleLogEmptyText: String = "暂无参赛战报",
    val battleLogs: List<CookingContestBattleLogUi> = emptyList(),
    val roundReward: CookingContestRoundRewardSummaryUi = CookingContestRoundRewardSummaryUi(),
)
