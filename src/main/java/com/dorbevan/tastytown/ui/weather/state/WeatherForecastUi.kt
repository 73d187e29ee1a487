/*
 * Forecast section state: a title, an observatory icon, an optional expiry time and the forecast
 * rows.
 */
package com.dorbevan.tastytown.ui.weather.state

data class WeatherForecastUi(
    val title: String = "后续天气",
    val subtitle: String = "",
    val observatoryIconUrl: String = "",
    val observatoryExpireAt: Long? = null,
    val items: List<WeatherForecastItemUi> = emptyList()
)
