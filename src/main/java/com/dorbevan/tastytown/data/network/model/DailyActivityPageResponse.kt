/*
 * Holds one decoded daily activity page: point totals, task counts, medal icon, tasks and rewards.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails when activityMedalIconUrl or rewards is missing from the input; the other fields
 * fall back to their defaults.
 */
@Serializable
data class DailyActivityPageResponse(
    val expireTime: String = "",
    val totalPoints: Int = 0,
    val progressTargetPoints: Int = 0,
    val completedTaskCount: Int = 0,
    val totalTaskCount: Int = 0,
    val activityMedalIconUrl: String,
    val tasks: List<DailyActivityTaskResponse> = emptyList(),
    val rewards: List<DailyActivityRewardResponse>,
)
