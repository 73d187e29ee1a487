/*
 * Card data for one weather atlas entry, with its full WeatherAtlasDetailUi nested inside. Every
 * field has a default. The two summaries default to null rather than empty, and the background
 * defaults to two colors.
 */
package com.dorbevan.tastytown.ui.weather.state

import androidx.compose.ui.graphics.Color

data class WeatherAtlasEntryUi(
    val id: String = "",
    val weatherName: String = "",
    val rarityLabel: String = "",
    val iconUrl: String = "",
    val isDiscovered: Boolean = false,
    val summary: String = "",
    val preferenceSummary: String? = null,
    val marketSummary: String? = null,
    val tone: WeatherAtlasTone = WeatherAtlasTone.Neutral,
    val backgroundColors: List<Color> = listOf(Color(0xFFD6E4FF), Color(0xFFFFF0D5)),
    val detail: WeatherAtlasDetailUi = WeatherAtlasDetailUi(),
)
