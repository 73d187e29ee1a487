/*
 * Holds the decoded result of the last food battle period: rank, score, matchup briefs, rewards,
 * despise targets and reward-claim flags.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields without defaults must be present when decoding, while omitted fields fall back to empty
 * values, zero, or null for rankNo. The private signupEndTime is still serialized.
 */
@Serializable
data class FoodBattleLastResultDto(
    val periodId: Long,
    val battleDetailsAvailable: Boolean,
    val battleDetailsMessage: String,
    val periodNo: Long,
    val signupStartTime: String = "",
    private val signupEndTime: String = "",
    val rankNo: Int? = null,
    val score: Int = 0,
    val formationText: String = "",
    val pkBriefs: List<FoodBattlePkBriefDto> = emptyList(),
    val rewards: List<FoodBattleRewardDto> = emptyList(),
    val despiseCount: Int,
    val despiseTargets: List<FoodBattleDespiseTargetDto> = emptyList(),
    val resultStatus: String,
    val noRewardResultText: String,
    val rewardClaimed: Boolean,
    val allRewardsClaimed: Boolean,
)
