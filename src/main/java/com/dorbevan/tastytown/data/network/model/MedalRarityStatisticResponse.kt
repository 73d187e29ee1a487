/*
 * Serializable network payload pairing one medal rarity with an integer count, decoded through
 * kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalRarityStatisticResponse(
    val rarity: MedalRarityResponse,
    val count: Int,
)
