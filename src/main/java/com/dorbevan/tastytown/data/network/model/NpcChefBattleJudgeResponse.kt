/*
 * Serializable judge verdict with names, aspect comments and both scores; a missing commentPoints
 * field decodes as an empty list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NpcChefBattleJudgeResponse(
    val judgeName: String,
    val targetName: String,
    val commentPoints: List<NpcChefBattleJudgeCommentPointResponse> = emptyList(),
    val myScore: Int,
    val opponentScore: Int,
)
