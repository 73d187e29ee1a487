/*
 * Holds one forecast entry decoded with kotlinx.serialization, where only timeRange and headline
 * must be present in the input.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Any other field missing from the input takes its declared default, so orderSlot becomes "None"
 * and orderSummaryLines an empty list.
 */
@Serializable
data class WeatherForecastItemResponse(
    val timeRange: String,
    val orderSlot: String = "None",
    val orderEntryLabel: String? = null,
    val isOrderEntryViewing: Boolean = false,
    val orderWeatherSlotRecordId: Long? = null,
    val orderSummaryLines: List<String> = emptyList(),
    val headline: String,
    val preferenceLabel: String? = null,
    val preferenceEntry: WeatherPreferenceEntryResponse? = null,
    val marketLabel: String? = null
)
