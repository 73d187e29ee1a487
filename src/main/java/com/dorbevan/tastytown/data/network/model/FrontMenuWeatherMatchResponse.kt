/*
 * Serializable weather-match result; any field missing from the payload takes its default, e.g.
 * zero matches rated WEAK.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuWeatherMatchResponse(
    val weatherMatchedCount: Int = 0,
    val weatherRating: String = "WEAK",
    val weatherPreferenceTags: List<WeatherPreferenceTagResponse> = emptyList(),
    val isShuntianOrderActive: Boolean = false,
)
