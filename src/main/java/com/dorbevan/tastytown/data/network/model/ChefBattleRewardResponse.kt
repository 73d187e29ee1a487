/*
 * Serializable chef battle reward payload; every field has a default, so JSON keys that are
 * missing decode as "NONE", empty lists or empty text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ChefBattleRewardResponse(
    val rewardStatus: String = "NONE",
    val rewards: List<ChefBattleRewardItemResponse> = emptyList(),
    val vipGuideText: String = "",
    val hintText: String = "",
    val vipExtraRewards: List<ChefBattleRewardItemResponse> = emptyList(),
)
