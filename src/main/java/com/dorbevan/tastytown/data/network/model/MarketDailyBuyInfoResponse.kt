/*
 * Decoded daily-market purchase details for one food item.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only iconCode may be missing when decoding; it then becomes empty.
 */
@Serializable
data class MarketDailyBuyInfoResponse(
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val iconUrl: String,
    val priceCoins: Long,
    val goldCoins: Long,
    val cupboardAmount: Int,
    val maxQuantity: Int,
    val tip: String,
    val iconCode: String = "",
)
