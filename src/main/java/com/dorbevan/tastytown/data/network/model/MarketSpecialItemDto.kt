/*
 * Carries one special-offer food entry, decoded by kotlinx.serialization, with its slot, food,
 * price, stock and purchase state.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields that have defaults may be missing from the input JSON.
 */
@Serializable
data class MarketSpecialItemDto(
    val slot: Int,
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val priceCoins: Long,
    val remaining: Int,
    val purchased: Boolean,
    val iconUrl: String? = null,
    val canBuy: Boolean = false,
    val unavailableReason: String = "",
    val stockText: String = "",
    val iconCode: String = ""
)
