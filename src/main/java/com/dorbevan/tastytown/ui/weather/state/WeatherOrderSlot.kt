/*
 * Names the order slots: none, or the next period.
 */
package com.dorbevan.tastytown.ui.weather.state

enum class WeatherOrderSlot {
    None,
    Next,
}
