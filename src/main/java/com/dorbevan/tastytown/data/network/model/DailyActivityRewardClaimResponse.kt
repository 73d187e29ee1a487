/*
 * Serializable result of a reward claim, carrying message, reward mode and status strings plus a
 * list of DailyActivityRewardClaimItemResponse entries.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyActivityRewardClaimResponse(
    val message: String,
    val rewardMode: String,
    val status: String,
    val items: List<DailyActivityRewardClaimItemResponse>,
)
