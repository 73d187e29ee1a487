/*
 * Models a chef battle performance payload, decoded with kotlinx.serialization, that carries
 * summary, reward and battle log data.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing fields decode to empty strings, empty lists or
 * default-built nested responses.
 */
@Serializable
data class ContestChefBattlePerformanceResponse(
    val summaryText: String = "",
    val summaryTags: List<ContestChefBattleSummaryTagResponse> = emptyList(),
    val reward: ContestChefBattleClaimRewardResponse = ContestChefBattleClaimRewardResponse(),
    val battleLogEmptyText: String = "",
    val battleLogs: List<ContestChefBattleLogResponse> = emptyList(),
    val roundReward: ContestChefBattleRoundRewardSummaryResponse = ContestChefBattleRoundRewardSummaryResponse()
)
