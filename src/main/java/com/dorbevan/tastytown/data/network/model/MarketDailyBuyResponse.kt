/*
 * Serializable pair of required Long counts; decoding fails if either field is missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketDailyBuyResponse(
    val goldCoins: Long,
    val cupboardAmount: Long,
)
