/*
 * Holds one decoded payload, nesting lists of reward step and reward models plus a cupboard
 * summary, all handled by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Absent list fields decode as empty lists, while any other absent field makes decoding fail.
 */
@Serializable
data class TempleWorshipResponse(
    val title: String,
    val statueImageUrl: String,
    val rewardSectionTitle: String,
    val rewardSteps: List<TempleWorshipRewardStepResponse> = emptyList(),
    val currentStreakDays: Int,
    val worshipedToday: Boolean,
    val lastRewardStep: Int,
    val todayRewards: List<TempleWorshipRewardResponse> = emptyList(),
    val cupboardSummary: CupboardSummaryResponse
)
