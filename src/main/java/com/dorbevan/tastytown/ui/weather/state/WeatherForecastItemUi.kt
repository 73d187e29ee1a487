/*
 * Display data for one forecast time range; order, preference and market details default to None,
 * null or empty, so a default instance carries none of them.
 */
package com.dorbevan.tastytown.ui.weather.state

data class WeatherForecastItemUi(
    val timeRange: String = "",
    val orderSlot: WeatherOrderSlot = WeatherOrderSlot.None,
    val orderEntryLabel: String? = null,
    val isOrderEntryViewing: Boolean = false,
    val orderWeatherSlotRecordId: Long? = null,
    val orderSummaryLines: List<String> = emptyList(),
    val headline: String = "",
    val preferenceLabel: String? = null,
    val preferenceEntry: WeatherPreferenceEntryUi? = null,
    val marketLabel: String? = null
)
