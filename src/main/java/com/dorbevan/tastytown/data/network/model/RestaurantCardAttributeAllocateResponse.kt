/*
 * Serializable reply of a message and a card profile; missing fields decode as an empty message or
 * RestaurantCardProfileResponse().
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantCardAttributeAllocateResponse(
    val message: String = "",
    val card: RestaurantCardProfileResponse = RestaurantCardProfileResponse()
)
