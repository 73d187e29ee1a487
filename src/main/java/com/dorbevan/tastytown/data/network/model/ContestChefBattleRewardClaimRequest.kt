/*
 * Serializable request body that carries only the id of the reward to claim.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleRewardClaimRequest(
    val rewardId: Long
)
