/*
 * Decoded daily gift tier; every field has a default, so absent JSON keys give empty text, zero or
 * no rewards.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyGiftTierResponse(
    val tierCode: String = "",
    val vipLevel: Int = 0,
    val title: String = "",
    val statusText: String = "",
    val rewardTexts: List<String> = emptyList()
)
