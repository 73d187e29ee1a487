/*
 * Serializable payload of reserve acceleration figures; every field must be present when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketReserveAccelerateInfoResponse(
    val ratePerMinute: Int,
    val goldCoins: Long,
    val remainMinutes: Long,
    val tip: String
)
