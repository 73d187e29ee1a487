/*
 * Decoded reply to a restaurant title operation, holding only its message text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantTitleOperationResponse(
    val message: String = ""
)
