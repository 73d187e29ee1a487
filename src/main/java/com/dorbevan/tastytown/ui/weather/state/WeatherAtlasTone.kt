/*
 * Lists the six tones a weather atlas entry can take.
 */
package com.dorbevan.tastytown.ui.weather.state

enum class WeatherAtlasTone {
    Neutral,
    Sunny,
    Hot,
    Rainy,
    Cloudy,
    Cold,
}
