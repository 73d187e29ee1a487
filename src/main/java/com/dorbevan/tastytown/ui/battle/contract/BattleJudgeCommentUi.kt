/*
 * A judge's comment on a target, with aspect points and both sides' scores.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleJudgeCommentUi(
    val judgeName: String,
    val targetName: String,
    val commentPoints: List<BattleJudgeCommentPointUi>,
    val myScore: Int,
    val opponentScore: Int,
)
