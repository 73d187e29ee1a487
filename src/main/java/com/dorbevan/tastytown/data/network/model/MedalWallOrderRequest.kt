/*
 * Serializable request pairing a wall revision and sort mode with an optional, null-by-default
 * medal code order.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalWallOrderRequest(
    val wallRevision: String,
    val sortMode: String,
    val orderedMedalCodes: List<String>? = null,
)
