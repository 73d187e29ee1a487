/*
 * Holds a daily-activity reward's summary (code, required points, icon and status), and every
 * field must be present when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyActivityRewardResponse(
    val rewardCode: String,
    val requiredPoints: Int,
    val iconUrl: String,
    val status: String
)
