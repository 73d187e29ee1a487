/*
 * Holds the reply to a gold facility reward claim; goldDishCount must be present, while message,
 * bonus and facilities default when missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantGoldFacilityRewardClaimResponse(
    val message: String = "",
    val goldDishCount: Int,
    val bonusPercent: Float = 0f,
    val facilities: List<RestaurantGoldFacilityRewardResponse> = emptyList()
)
