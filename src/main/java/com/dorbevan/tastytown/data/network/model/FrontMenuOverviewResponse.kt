/*
 * Serializable response that pairs a capacity summary with a weather match; either field missing
 * from decoded JSON falls back to its no-argument default instance.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuOverviewResponse(
    val capacitySummary: FrontMenuCapacitySummaryResponse = FrontMenuCapacitySummaryResponse(),
    val weatherMatch: FrontMenuWeatherMatchResponse = FrontMenuWeatherMatchResponse()
)
