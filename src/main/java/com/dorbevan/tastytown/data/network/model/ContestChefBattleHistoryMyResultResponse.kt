/*
 * Every field has a default, so an empty JSON object decodes as not participated, with empty texts
 * and default reward and round-reward objects.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleHistoryMyResultResponse(
    val participated: Boolean = false,
    val areaName: String = "",
    val resultText: String = "",
    val reward: ContestChefBattleClaimRewardResponse = ContestChefBattleClaimRewardResponse(),
    val roundReward: ContestChefBattleRoundRewardSummaryResponse = ContestChefBattleRoundRewardSummaryResponse(),
)
