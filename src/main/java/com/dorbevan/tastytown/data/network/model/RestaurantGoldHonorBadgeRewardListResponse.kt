/*
 * Decoded badge-list reply: goldDishCount must be present, while a missing bonusPercent or
 * honorBadges decodes as zero or empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantGoldHonorBadgeRewardListResponse(
    val goldDishCount: Int,
    val bonusPercent: Float = 0f,
    val honorBadges: List<RestaurantGoldHonorBadgeRewardResponse> = emptyList()
)
