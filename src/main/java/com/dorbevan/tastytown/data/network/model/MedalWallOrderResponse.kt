/*
 * Serializable medal wall ordering: revision, sort mode and ordered medal codes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if sortMode is absent, since it has no default.
 */
@Serializable
data class MedalWallOrderResponse(
    val wallRevision: String = "",
    val sortMode: String,
    val orderedMedalCodes: List<String> = emptyList()
)
