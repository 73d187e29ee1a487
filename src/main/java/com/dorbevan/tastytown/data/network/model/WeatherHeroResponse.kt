/*
 * Weather hero card data; weatherName, subtitle, periodLabel, preferenceEntry and iconUrl must be
 * present, while the other labels default to empty, the order entry to inactive and tone to
 * Neutral.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherHeroResponse(
    val weatherCode: String = "",
    val weatherName: String,
    val subtitle: String,
    val periodLabel: String,
    val nextStageLabel: String = "",
    val marketSummaryLabel: String = "",
    val preferenceEntry: WeatherPreferenceEntryResponse,
    val orderEntryLabel: String = "",
    val isOrderEntryActive: Boolean = false,
    val iconUrl: String,
    val tone: String = "Neutral",
)
