/*
 * Marks a weather buff as either positive or negative.
 */
package com.dorbevan.tastytown.ui.weather.state

enum class WeatherBuffType {
    Positive,
    Negative,
}
