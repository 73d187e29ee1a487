/*
 * Serializable reward entry; since no property has a default, decoding fails unless every field,
 * from reward code to grant status, is present.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NpcChefBattleRewardResponse(
    val rewardCode: String,
    val rewardType: String,
    val targetCode: String,
    val name: String,
    val quantity: Long,
    val iconUrl: String,
    val grantStatus: String,
)
