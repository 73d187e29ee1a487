/*
 * One judged aspect: its code, display name and result text.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleJudgeCommentPointUi(
    val aspectCode: String,
    val aspectName: String,
    val resultText: String,
)
