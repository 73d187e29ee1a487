/*
 * Built with no arguments, it is a hidden rank change with empty texts and direction "NONE".
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleRankChangeUi(
    val show: Boolean = false,
    val title: String = "",
    val beforeText: String = "",
    val afterText: String = "",
    val direction: String = "NONE",
    val mainText: String = "",
    val resultText: String = "",
    val resultIconUrl: String = ""
)
