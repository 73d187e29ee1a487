/*
 * Serializable response pairing the server's time string with a venue that may be null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityVenueResponse(
    val serverTime: String,
    val venue: TownActivityVenueResponseData?,
)
