/*
 * One judging round: both dish names and a list of judge comments.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleJudgeRoundUi(
    val myDishName: String,
    val opponentDishName: String,
    val comments: List<BattleJudgeCommentUi>,
)
