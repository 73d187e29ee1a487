/*
 * Serializable pair of a buff's label and type, both required strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherBuffResponse(
    val label: String,
    val type: String
)
