/*
 * Describes a weather preference entry through its label, time range, summary and hint, plus two
 * tag lists.
 */
package com.dorbevan.tastytown.ui.weather.state

import com.dorbevan.tastytown.ui.home.contract.WeatherPreferenceTag

/**
 * Both tag lists default to empty.
 */
data class WeatherPreferenceEntryUi(
    val label: String = "",
    val timeRange: String = "",
    val summary: String = "",
    val easierToThinkTags: List<WeatherPreferenceTag> = emptyList(),
    val harderToThinkTags: List<WeatherPreferenceTag> = emptyList(),
    val hint: String = ""
)
