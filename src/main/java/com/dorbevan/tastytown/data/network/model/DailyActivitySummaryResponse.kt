/*
 * Holds a day's total points from the network, zero when missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyActivitySummaryResponse(
    val totalPoints: Int = 0
)
