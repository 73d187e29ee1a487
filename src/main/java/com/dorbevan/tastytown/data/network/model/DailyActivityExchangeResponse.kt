/*
 * Describes one exchange offer decoded from network JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an absent JSON key falls back to it instead of failing decoding.
 */
@Serializable
data class DailyActivityExchangeResponse(
    val exchangeCode: String = "",
    val goodsCode: String = "",
    val goodsName: String = "",
    val iconUrl: String = "",
    val rewardQuantity: Long = 0,
    val requiredMedals: Long = 0,
    val canExchange: Boolean = false,
)
