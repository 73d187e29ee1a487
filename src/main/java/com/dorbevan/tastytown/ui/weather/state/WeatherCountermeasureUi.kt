/*
 * Groups the observatory and shuntianOrder items under a title and subtitle that default to fixed
 * texts.
 */
package com.dorbevan.tastytown.ui.weather.state

data class WeatherCountermeasureUi(
    val title: String = "天气应对",
    val subtitle: String = "看清天时，再顺势经营",
    val observatory: WeatherCountermeasureItemUi = WeatherCountermeasureItemUi(),
    val shuntianOrder: WeatherCountermeasureItemUi = WeatherCountermeasureItemUi()
)
