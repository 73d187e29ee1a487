/*
 * Holds one buff label and its type, which defaults to Positive.
 */
package com.dorbevan.tastytown.ui.weather.state

data class WeatherBuffUi(
    val label: String = "",
    val type: WeatherBuffType = WeatherBuffType.Positive
)
