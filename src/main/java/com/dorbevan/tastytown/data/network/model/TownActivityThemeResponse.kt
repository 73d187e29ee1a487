/*
 * Decoded theme for an activity code; absent colors decode as an empty map.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityThemeResponse(
    val code: String,
    val colors: Map<String, String> = emptyMap(),
)
