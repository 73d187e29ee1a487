/*
 * Serializable weather forecast payload with title, subtitle, optional observatory fields and
 * forecast items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * When decoding, missing icon, expiry or items fields fall back to empty, null or empty list.
 */
@Serializable
data class WeatherForecastResponse(
    val title: String,
    val subtitle: String,
    val observatoryIconUrl: String = "",
    val observatoryExpireAt: Long? = null,
    val items: List<WeatherForecastItemResponse> = emptyList(),
)
