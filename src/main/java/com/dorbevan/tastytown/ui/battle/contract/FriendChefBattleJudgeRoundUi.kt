/*
 * Pairs both dish names with the judges' comments for one round; nothing is defaulted.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class FriendChefBattleJudgeRoundUi(
    val myDishName: String,
    val opponentDishName: String,
    val comments: List<FriendChefBattleJudgeCommentUi>
)
