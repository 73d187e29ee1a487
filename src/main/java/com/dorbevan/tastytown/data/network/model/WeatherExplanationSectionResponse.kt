/*
 * Serializable titled section whose items decode as empty when omitted.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherExplanationSectionResponse(
    val title: String,
    val items: List<String> = emptyList()
)
