/*
 * Holds the server's reply to opening a restaurant, decoded with kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is missing.
 */
@Serializable
data class RestaurantOpenResponse(
    val restStatus: String,
    val restaurantName: String,
    val openingRewards: List<RestaurantOpeningRewardResponse>
)
