/*
 * Detail text for one weather atlas entry. Every field has a default, so the no-argument form is
 * valid, and it shows "--" as the first-seen date.
 */
package com.dorbevan.tastytown.ui.weather.state

data class WeatherAtlasDetailUi(
    val weatherName: String = "",
    val description: String = "",
    val easierTags: List<String> = emptyList(),
    val harderTags: List<String> = emptyList(),
    val marketDirection: String = "",
    val advice: String = "",
    val firstSeenDate: String = "--",
    val encounterCount: Int = 0,
    val isDiscovered: Boolean = false,
)
