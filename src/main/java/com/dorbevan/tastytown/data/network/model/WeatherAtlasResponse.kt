/*
 * Serializable weather atlas payload: counts, medals, entries and an optional selected detail.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Defaulted fields may be missing from the input, but decoding fails if any other field is absent.
 */
@Serializable
data class WeatherAtlasResponse(
    val seenCount: Int,
    val totalCount: Int,
    val currentWeatherName: String,
    val weatherMedals: WeatherMedalCollectionResponse,
    val entries: List<WeatherAtlasEntryResponse> = emptyList(),
    val selectedWeatherId: String,
    val selectedDetail: WeatherAtlasDetailResponse? = null,
    val showCountermeasureAction: Boolean = true
)
