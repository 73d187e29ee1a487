/*
 * Serializable result holding three required text fields and a dish-tag list that defaults to
 * empty when absent from the input.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherMenuSynergyResponse(
    val summary: String,
    val hitSummary: String,
    val advice: String,
    val highlightDishTags: List<String> = emptyList(),
)
