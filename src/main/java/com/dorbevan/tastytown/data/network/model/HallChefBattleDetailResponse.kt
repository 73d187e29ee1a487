/*
 * Holds one decoded chef battle record between side A and side B: outcome, scores, reward, rank
 * and energy changes, dish names and judge comments.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts input lacking any key; a missing outcome reads as
 * "LOSE" and missing assets stay null.
 */
@Serializable
data class HallChefBattleDetailResponse(
    val recordId: Long = 0L,
    val sideAName: String = "",
    val sideARestId: Long = 0L,
    val sideBName: String = "",
    val sideBRestId: Long = 0L,
    val challengerOutcome: String = "LOSE",
    val reward: ChefBattleRewardResponse = ChefBattleRewardResponse(),
    val rankChange: HallChefBattleRankChangeResponse = HallChefBattleRankChangeResponse(),
    val sideAScore: Int = 0,
    val sideBScore: Int = 0,
    val energyChange: HallChefBattleEnergyChangeResponse = HallChefBattleEnergyChangeResponse(),
    val battleTimeText: String = "",
    val myDishName: String = "",
    val opponentDishName: String = "",
    val judgeComments: List<ChefBattleJudgeCommentResponse> = emptyList(),
    val assets: GlobalAssetSnapshotResponse? = null,
)
