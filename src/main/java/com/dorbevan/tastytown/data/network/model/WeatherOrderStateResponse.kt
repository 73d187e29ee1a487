/*
 * Serializable state with a required status string and summary lines that default to an empty
 * list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherOrderStateResponse(
    val status: String,
    val summaryLines: List<String> = emptyList(),
)
