/*
 * Decoded reward-claim reply: goldDishCount is required, while a missing message, bonus percent or
 * badge list takes its default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantGoldHonorBadgeRewardClaimResponse(
    val message: String = "",
    val goldDishCount: Int,
    val bonusPercent: Float = 0f,
    val honorBadges: List<RestaurantGoldHonorBadgeRewardResponse> = emptyList()
)
