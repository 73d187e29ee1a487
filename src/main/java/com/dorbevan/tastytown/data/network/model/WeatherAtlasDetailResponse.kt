/*
 * Holds one weather entry's details for decoding with kotlinx.serialization; only easierTags and
 * harderTags may be absent, falling back to empty lists.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding input that lacks any other field fails with a serialization exception.
 */
@Serializable
data class WeatherAtlasDetailResponse(
    val weatherName: String,
    val description: String,
    val easierTags: List<String> = emptyList(),
    val harderTags: List<String> = emptyList(),
    val marketDirection: String,
    val advice: String,
    val firstSeenDate: String,
    val encounterCount: Int,
    val isDiscovered: Boolean
)
