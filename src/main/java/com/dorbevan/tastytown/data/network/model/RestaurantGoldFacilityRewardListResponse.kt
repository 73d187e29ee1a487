/*
 * Holds the gold facility reward list reply, shaped like the claim reply without a message; only
 * goldDishCount must be present.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantGoldFacilityRewardListResponse(
    val goldDishCount: Int,
    val bonusPercent: Float = 0f,
    val facilities: List<RestaurantGoldFacilityRewardResponse> = emptyList()
)
