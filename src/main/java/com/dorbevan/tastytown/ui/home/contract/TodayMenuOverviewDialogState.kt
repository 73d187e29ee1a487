/*
 * Summary figures for the menu overview dialog: counts of listed, empty, locked, replaceable and
 * weather-matched dishes, plus weather rating, completeness and status.
 */
package com.dorbevan.tastytown.ui.home.contract

/**
 * Defaults describe an empty menu: zero listed and all 20 slots empty.
 */
data class TodayMenuOverviewDialogState(
    val listedCount: Int = 0,
    val totalCapacity: Int = 20,
    val emptyCount: Int = 20,
    val lockedCount: Int = 0,
    val replaceableCount: Int = 0,
    val weatherMatchedCount: Int = 0,
    val weatherRating: TodayMenuWeatherRating = TodayMenuWeatherRating.Weak,
    val weatherPreferenceTags: List<WeatherPreferenceTag> = emptyList(),
    val menuCompleteness: Float = 0f,
    val overallStatus: String = "",
    val showFillActions: Boolean = false,
    val restaurantLevel: Int = 0,
    val isShuntianOrderActive: Boolean = false
)
