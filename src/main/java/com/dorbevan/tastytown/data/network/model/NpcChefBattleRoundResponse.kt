/*
 * Serializable model of one battle round: both dishes, round scores, total scores and judges.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * judges defaults to empty, so a payload without it still decodes.
 */
@Serializable
data class NpcChefBattleRoundResponse(
    val roundNo: Int,
    val opponentDish: String,
    val myDish: String,
    val opponentScore: Int,
    val myScore: Int,
    val opponentTotalScore: Int,
    val myTotalScore: Int,
    val judges: List<NpcChefBattleJudgeResponse> = emptyList()
)
