/*
 * Immutable UI state for a weather popup that shows the weather's labels, icon, preference entry
 * and buffs.
 */
package com.dorbevan.tastytown.ui.weather.state

import androidx.compose.ui.graphics.Color

/**
 * Buffs default to empty, and the background defaults to the hero's two colors.
 */
data class WeatherPopupUi(
    val weatherCode: String = "",
    val weatherName: String = "",
    val subtitle: String = "",
    val iconUrl: String = "",
    val periodLabel: String = "",
    val preferenceEntry: WeatherPreferenceEntryUi = WeatherPreferenceEntryUi(),
    val buffs: List<WeatherBuffUi> = emptyList(),
    val backgroundColors: List<Color> = listOf(Color(0xFFD6E4FF), Color(0xFFFFF0D5))
)
