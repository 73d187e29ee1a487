/*
 * Pairs a title and subtitle with two countermeasure entries decoded together.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Both entries are required nested objects, and neither has a default.
 */
@Serializable
data class WeatherCountermeasureResponse(
    val title: String,
    val subtitle: String,
    val observatory: WeatherCountermeasureItemResponse,
    val shuntianOrder: WeatherCountermeasureItemResponse,
)
