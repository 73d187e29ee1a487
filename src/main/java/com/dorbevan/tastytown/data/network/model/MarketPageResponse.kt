/*
 * Serializable shape of the market page payload, decoded into one immutable value.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the input; the others must be present.
 */
@Serializable
data class MarketPageResponse(
    val vipLevel: Int,
    val announcement: String,
    val welcomeMessage: String,
    val dailyItems: List<MarketDailyItemDto>,
    val specialRound: MarketSpecialRoundDto? = null,
    val nextRoundPreview: String = "",
    val reserveClaimableCount: Int = 0,
    val npcUrl: String? = null
)
