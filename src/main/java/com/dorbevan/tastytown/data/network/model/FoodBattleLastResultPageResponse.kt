/*
 * Carries one decoded page of status, claim flags, an optional last result and a ranking.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only lastResult may be missing from the JSON; it then decodes as null.
 */
@Serializable
data class FoodBattleLastResultPageResponse(
    val resultStatus: String,
    val rewardClaimed: Boolean,
    val allRewardsClaimed: Boolean,
    val lastResult: FoodBattleLastResultDto? = null,
    val ranking: FoodBattleRankingDto
)
