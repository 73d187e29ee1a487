/*
 * Serializable request body carrying only the id of one order.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketReserveClaimRequest(
    val orderId: Long,
)
