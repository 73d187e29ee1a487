/*
 * Serializable item record whose first four fields must be present when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * basePriceCoins, iconUrl and iconCode have defaults, so incoming payloads may leave them out.
 */
@Serializable
data class MarketDailyItemDto(
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val priceCoins: Long,
    val basePriceCoins: Long? = null,
    val iconUrl: String? = null,
    val iconCode: String = "",
)
