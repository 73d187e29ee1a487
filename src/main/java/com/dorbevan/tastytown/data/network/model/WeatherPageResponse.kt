/*
 * Bundles five weather page sections into one payload, decoded in a single pass.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Missing sections fail decoding; a missing orderActionMessage becomes null.
 */
@Serializable
data class WeatherPageResponse(
    val currentWeather: WeatherHeroResponse,
    val marketImpact: WeatherMarketImpactResponse,
    val menuSynergy: WeatherMenuSynergyResponse,
    val shuntianOrder: WeatherShuntianOrderResponse,
    val forecast: WeatherForecastResponse,
    val orderActionMessage: String? = null,
)
