/*
 * Carries one contest chef battle's detail: both sides with restaurant ids, outcome, scores,
 * dishes and judge comments, decoded by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Defaults make every key optional; a missing outcome decodes as LOSE.
 */
@Serializable
data class ContestChefBattleDetailResponse(
    val recordId: Long = 0L,
    val sideAName: String = "我",
    val sideARestId: Long = 0L,
    val sideBName: String = "",
    val sideBRestId: Long = 0L,
    val outcome: String = "LOSE",
    val outcomeText: String = "赛厨落败",
    val sideAScore: Int = 0,
    val sideBScore: Int = 0,
    val battleTimeText: String = "",
    val myDishName: String = "",
    val opponentDishName: String = "",
    val judgeComments: List<ChefBattleJudgeCommentResponse> = emptyList()
)
