/*
 * Immutable Compose UI state for the weather hero banner, combining text labels, a preference
 * entry and an order-entry toggle with the colors its views draw.
 */
package com.dorbevan.tastytown.ui.weather.state

import androidx.compose.ui.graphics.Color

/**
 * Every field has a default, so WeatherHeroUi() works as a placeholder, and the default background
 * list repeats the default primary and secondary colors.
 */
data class WeatherHeroUi(
    val weatherCode: String = "",
    val weatherName: String = "",
    val subtitle: String = "",
    val periodLabel: String = "",
    val nextStageLabel: String = "",
    val marketSummaryLabel: String = "",
    val preferenceEntry: WeatherPreferenceEntryUi = WeatherPreferenceEntryUi(),
    val orderEntryLabel: String = "＋ 使用顺天令",
    val isOrderEntryActive: Boolean = false,
    val iconUrl: String = "",
    val primaryColor: Color = Color(0xFFD6E4FF),
    val secondaryColor: Color = Color(0xFFFFF0D5),
    val accentColor: Color = Color(0xFF667085),
    val backgroundColors: List<Color> = listOf(Color(0xFFD6E4FF), Color(0xFFFFF0D5))
)
