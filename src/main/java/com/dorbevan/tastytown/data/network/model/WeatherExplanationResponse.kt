/*
 * Serializable titled weather explanation; missing sections decode as an empty list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherExplanationResponse(
    val title: String,
    val sections: List<WeatherExplanationSectionResponse> = emptyList()
)
