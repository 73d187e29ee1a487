/*
 * Serializable request body naming the one reward to claim by its id.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRewardClaimRequest(
    val rewardId: Long
)
