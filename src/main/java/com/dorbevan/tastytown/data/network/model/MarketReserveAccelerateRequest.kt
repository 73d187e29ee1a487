/*
 * Serializable payload carrying an order id, acceleration ratio, per-minute rate and remaining
 * minutes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketReserveAccelerateRequest(
    val orderId: Long,
    val accelerateRatio: Int,
    val ratePerMinute: Int,
    val remainMinutes: Long,
)
