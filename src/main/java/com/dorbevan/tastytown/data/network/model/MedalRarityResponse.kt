/*
 * Decodes a medal rarity; none of the three fields has a default, so each must be present in the
 * JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalRarityResponse(
    val code: String,
    val label: String,
    val style: MedalRarityStyleResponse
)
