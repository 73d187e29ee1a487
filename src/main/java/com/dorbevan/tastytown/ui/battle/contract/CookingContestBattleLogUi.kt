/*
 * One cooking contest battle log row; every field defaults to zero or empty.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestBattleLogUi(
    val recordId: Long = 0L,
    val roundText: String = "",
    val resultCode: String = "",
    val resultText: String = "",
    val opponentName: String = ""
)
