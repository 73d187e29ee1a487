/*
 * Serializable pair of Long values, goldCoins and cupboardAmount; neither field has a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketSpecialBuyResponse(
    val goldCoins: Long,
    val cupboardAmount: Long,
)
