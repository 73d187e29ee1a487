/*
 * Holds one weather atlas entry decoded from a network payload, with default values filling in
 * fields that the payload may leave out.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization treats properties with defaults as optional, so a payload missing id,
 * weatherName, isDiscovered, summary or detail fails to decode.
 */
@Serializable
data class WeatherAtlasEntryResponse(
    val id: String,
    val weatherName: String,
    val rarityLabel: String = "",
    val iconUrl: String = "",
    val isDiscovered: Boolean,
    val summary: String,
    val preferenceSummary: String? = null,
    val marketSummary: String? = null,
    val buffs: List<WeatherBuffResponse> = emptyList(),
    val tone: String = "Neutral",
    val detail: WeatherAtlasDetailResponse
)
