/*
 * Weather-fit grades; TodayMenuOverviewDialog gives each of the five its own text.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class TodayMenuWeatherRating {
    Weak,
    Excellent,
    Good,
    Fair,
    Neutral,
}
