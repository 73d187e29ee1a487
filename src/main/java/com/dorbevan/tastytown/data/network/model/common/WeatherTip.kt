/*
 * Wraps one optional tip message, left null when the response omits it.
 */
package com.dorbevan.tastytown.data.network.model.common

import kotlinx.serialization.Serializable

@Serializable
data class WeatherTip(
    val message: String? = null
)
