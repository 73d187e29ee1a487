/*
 * Immutable value tying one aspect's code and name to its result text.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class FriendChefBattleJudgeCommentPointUi(
    val aspectCode: String,
    val aspectName: String,
    val resultText: String
)
