/*
 * Tells apart the two countermeasure tools: the observatory and the Shuntian order.
 */
package com.dorbevan.tastytown.ui.weather.state

enum class WeatherCountermeasureItemTone {
    Observatory,
    ShuntianOrder,
}
