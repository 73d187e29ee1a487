/*
 * Carries weather popup data decoded by kotlinx.serialization, including a nested preference entry
 * and a list of buffs.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * The input may omit the keys for tone, buffs and weatherCode; their constructor defaults fill
 * them in, while every other key must be present.
 */
@Serializable
data class WeatherPopupResponse(
    val weatherName: String,
    val subtitle: String,
    val iconUrl: String,
    val periodLabel: String,
    val preferenceEntry: WeatherPreferenceEntryResponse,
    val tone: String = "Neutral",
    val buffs: List<WeatherBuffResponse> = emptyList(),
    val weatherCode: String = ""
)
