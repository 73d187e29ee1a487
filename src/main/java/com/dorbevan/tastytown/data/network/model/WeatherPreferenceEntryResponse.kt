/*
 * Decoded weather-preference entry: both tag lists default to empty when their keys are absent,
 * while label, timeRange, summary and hint must be present.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherPreferenceEntryResponse(
    val label: String,
    val timeRange: String,
    val summary: String,
    val easierToThinkTags: List<WeatherPreferenceTagResponse> = emptyList(),
    val harderToThinkTags: List<WeatherPreferenceTagResponse> = emptyList(),
    val hint: String,
)
