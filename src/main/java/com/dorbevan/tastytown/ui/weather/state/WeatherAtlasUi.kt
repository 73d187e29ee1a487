/*
 * Immutable atlas screen state; all fields have defaults, so a no-argument instance gives an empty
 * atlas.
 */
package com.dorbevan.tastytown.ui.weather.state

data class WeatherAtlasUi(
    val seenCount: Int = 0,
    val totalCount: Int = 0,
    val currentWeatherName: String = "",
    val weatherMedals: WeatherMedalCollectionUi = WeatherMedalCollectionUi(),
    val entries: List<WeatherAtlasEntryUi> = emptyList()
)
