/*
 * Serializable request body carrying the new name for renaming a restaurant card.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
internal data class RestaurantCardRenameRequest(
    private val restaurantName: String
)
