/*
 * Serializable request body that names, by foodCode, the food to reserve on the market.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketReservePlaceRequest(
    val foodCode: String,
)
