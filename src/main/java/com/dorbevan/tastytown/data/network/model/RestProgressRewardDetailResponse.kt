/*
 * Carries one progress reward's detail, nesting its gift items as
 * RestProgressRewardGiftItemResponse entries.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Absent JSON keys fall back to blank strings, a null badge, no items and a "KnowIt" button state.
 */
@Serializable
data class RestProgressRewardDetailResponse(
    val giftCode: String = "",
    val rewardCode: String = "",
    val title: String = "",
    val desc: String = "",
    val iconUrl: String = "",
    val badge: String? = null,
    val buttonState: String = "KnowIt",
    val items: List<RestProgressRewardGiftItemResponse> = emptyList()
)
