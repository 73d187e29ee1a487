/*
 * Serializable model holding a judge name, a target name, comment points and two scores; every
 * field has a default, so JSON missing keys still decodes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ChefBattleJudgeCommentResponse(
    val judgeName: String = "",
    val targetName: String = "",
    val commentPoints: List<ChefBattleJudgeCommentPointResponse> = emptyList(),
    val myScore: Int = 0,
    val opponentScore: Int = 0,
)
