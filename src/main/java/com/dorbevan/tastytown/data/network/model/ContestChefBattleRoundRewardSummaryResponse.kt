/*
 * Holds a battle round's reward summary: amounts, items, display texts and a claim flag.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when keys are absent.
 */
@Serializable
data class ContestChefBattleRoundRewardSummaryResponse(
    val rewardId: Long = 0L,
    val status: String = "NONE",
    val experience: Long = 0L,
    val gold: Long = 0L,
    val prestige: Long = 0L,
    val items: List<ContestChefBattleRoundRewardItemResponse> = emptyList(),
    val summaryText: String = "",
    val hintText: String = "",
    val claimEnabled: Boolean = false
)
