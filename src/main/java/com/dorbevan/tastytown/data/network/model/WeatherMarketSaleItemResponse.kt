/*
 * Serializable pair of an item name and its status string, both required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherMarketSaleItemResponse(
    val name: String,
    val status: String,
)
