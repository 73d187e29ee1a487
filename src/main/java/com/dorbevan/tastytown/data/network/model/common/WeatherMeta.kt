/*
 * Carries a weather icon URL, code and tone, each null when missing.
 */
package com.dorbevan.tastytown.data.network.model.common

import kotlinx.serialization.Serializable

@Serializable
data class WeatherMeta(
    val weatherIconUrl: String? = null,
    val weatherCode: String? = null,
    val tone: String? = null
)
