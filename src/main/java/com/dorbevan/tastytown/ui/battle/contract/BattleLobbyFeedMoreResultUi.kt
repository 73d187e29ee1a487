/*
 * Built with no arguments, it holds an empty hint and no feed items.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleLobbyFeedMoreResultUi(
    val hintText: String = "",
    val items: List<BattleLobbyFeedItemUi> = emptyList()
)
