/*
 * Network model for one wish; description and rewardItems may be absent from input, defaulting to
 * empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleWishDto(
    val wishCode: String,
    val wishName: String,
    val iconUrl: String,
    val description: String = "",
    val rewardItems: List<FoodBattleRewardItemDto> = emptyList(),
)
