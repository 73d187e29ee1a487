/*
 * Holds the full detail of one daily-activity reward, decoded from a network payload by
 * kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only subtitle, claimMessage and claimedItems may be absent from the payload; any other missing
 * field makes decoding fail.
 */
@Serializable
data class DailyActivityRewardDetailResponse(
    val rewardCode: String,
    val title: String,
    val requiredPoints: Int,
    val iconUrl: String,
    val rewardMode: String,
    val status: String,
    val description: String,
    val subtitle: String? = null,
    val claimMessage: String? = null,
    val claimedItems: List<DailyActivityRewardClaimItemResponse> = emptyList(),
    val items: List<DailyActivityRewardDetailItemResponse>
)
