/*
 * Serializable card rename reply; a missing message or card decodes to its default value.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantCardRenameResponse(
    val message: String = "",
    val restaurantName: String,
    val card: RestaurantCardProfileResponse = RestaurantCardProfileResponse()
)
