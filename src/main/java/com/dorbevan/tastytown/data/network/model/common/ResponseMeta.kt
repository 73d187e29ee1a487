/*
 * Deserializes a response's optional weather fields; any JSON key left out defaults to null.
 */
package com.dorbevan.tastytown.data.network.model.common

import kotlinx.serialization.Serializable

@Serializable
data class ResponseMeta(
    val weatherVersion: String? = null,
    val weather: WeatherMeta? = null,
    val weatherTip: WeatherTip? = null
)
