/*
 * Serializable reward record with type, claim status and items; absent items decode as an empty
 * list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRewardDto(
    val rewardId: Long,
    val rewardType: String,
    val claimStatus: String,
    val items: List<FoodBattleRewardItemDto> = emptyList(),
)
