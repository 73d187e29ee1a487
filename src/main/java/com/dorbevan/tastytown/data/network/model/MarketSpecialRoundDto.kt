/*
 * One decoded special-offer round with its id, items, next-round preview and state, all required
 * in the JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketSpecialRoundDto(
    val roundId: Long,
    val items: List<MarketSpecialItemDto>,
    val nextRoundPreview: String,
    val state: String
)
