/*
 * Holds collected and total medal counts for one category.
 */
package com.dorbevan.tastytown.ui.weather.state

/**
 * Both counts default to zero.
 */
data class WeatherMedalCollectionUi(
    val categoryCode: String = "",
    val collectedCount: Int = 0,
    val totalCount: Int = 0
)
