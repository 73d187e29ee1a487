/*
 * A battle history entry holding formation and summary text plus reward claim flags.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Payloads without a rewards field decode to an empty list.
 */
@Serializable
data class FoodBattleHistoryDetailDto(
    val formationText: String,
    val battleSummaryText: String,
    val allRewardsClaimed: Boolean,
    val hasUnclaimedReward: Boolean,
    val rewards: List<FoodBattleRewardDto> = emptyList()
)
