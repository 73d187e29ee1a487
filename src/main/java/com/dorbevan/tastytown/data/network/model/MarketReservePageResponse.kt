/*
 * Carries the market reserve page payload, decoded with kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only npcUrl, reserveIconUrl and recommend may be absent from the input; they then decode as
 * null.
 */
@Serializable
data class MarketReservePageResponse(
    val welcomeMessage: String,
    val announcement: String,
    val npcUrl: String? = null,
    val reserveIconUrl: String? = null,
    val cardRemainHours: Int,
    val recommend: ReserveFoodItemDto? = null,
    val inProgress: List<ReserveOrderItemDto>,
    val claimable: List<ReserveOrderItemDto>,
)
