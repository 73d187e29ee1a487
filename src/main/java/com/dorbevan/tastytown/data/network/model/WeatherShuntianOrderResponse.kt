/*
 * Kotlinx-serializable response pairing an available count with current-period and next-period
 * order states.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherShuntianOrderResponse(
    val availableCount: Int,
    val currentPeriod: WeatherOrderStateResponse,
    val nextPeriod: WeatherOrderStateResponse
)
