/*
 * One judge's comment on a target: aspect points plus both sides' integer scores, all required.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class FriendChefBattleJudgeCommentUi(
    val judgeName: String,
    val targetName: String,
    val commentPoints: List<FriendChefBattleJudgeCommentPointUi>,
    val myScore: Int,
    val opponentScore: Int
)
