/*
 * Weather market payload for kotlinx.serialization; a missing todayItems key decodes to an empty
 * list, while the other fields are required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherMarketImpactResponse(
    val summary: String,
    val todayItems: List<WeatherMarketSaleItemResponse> = emptyList(),
    val procurementAdvice: String,
)
