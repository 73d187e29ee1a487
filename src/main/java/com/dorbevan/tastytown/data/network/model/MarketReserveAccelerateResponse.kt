/*
 * Serializable reply holding a gold coin count and a message string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketReserveAccelerateResponse(
    val goldCoins: Long,
    val message: String,
)
