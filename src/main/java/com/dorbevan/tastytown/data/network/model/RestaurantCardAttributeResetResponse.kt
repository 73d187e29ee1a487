/*
 * Serializable reply pairing a message with a card profile; either falls back to its empty default
 * when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantCardAttributeResetResponse(
    val message: String = "",
    val card: RestaurantCardProfileResponse = RestaurantCardProfileResponse(),
)
