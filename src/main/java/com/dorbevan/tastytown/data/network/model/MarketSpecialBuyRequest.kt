/*
 * Serializable holder of roundId, slot, foodCode and expectedUnitPrice; none of its four fields
 * has a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketSpecialBuyRequest(
    val roundId: Long,
    val slot: Int,
    val foodCode: String,
    val expectedUnitPrice: Long,
)
