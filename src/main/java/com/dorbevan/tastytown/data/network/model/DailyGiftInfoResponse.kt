/*
 * Holds the daily gift payload decoded from JSON with kotlinx.serialization, covering display
 * text, reward items, claim status and VIP tiers.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Absent keys take their defaults, but currentVipLevel and tiers have none, so decoding fails when
 * either is missing.
 */
@Serializable
data class DailyGiftInfoResponse(
    val iconUrl: String = "",
    val entryTitle: String = "",
    val giftCode: String = "",
    val title: String = "",
    val desc: String = "",
    val badge: String = "",
    val buttonState: String = "KnowIt",
    val items: List<RestProgressRewardGiftItemResponse> = emptyList(),
    val canClaim: Boolean = false,
    val claimedToday: Boolean = false,
    val blockedReason: String = "",
    val businessDate: String = "",
    val currentVipLevel: Int,
    val tiers: List<DailyGiftTierResponse>,
)
