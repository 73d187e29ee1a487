/*
 * Carries a serializable reward-claim reply: reward ID, display texts, a status string and a
 * claim-enabled flag.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields absent from decoded JSON take these defaults, so an empty object yields a disabled claim
 * with ID 0.
 */
@Serializable
data class ContestChefBattleClaimRewardResponse(
    val rewardId: Long = 0,
    val rewardText: String = "无",
    val rewardStatus: String = "NONE",
    val claimButtonText: String = "无奖励",
    val claimEnabled: Boolean = false,
    val hintText: String = "",
)
