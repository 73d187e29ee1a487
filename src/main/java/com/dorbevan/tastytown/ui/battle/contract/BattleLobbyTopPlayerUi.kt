/*
 * Describes one top-ranked player row: whether the chef battle button shows, whether it works, and
 * the reason and toast text when it does not.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleLobbyTopPlayerUi(
    val restId: Long,
    val rank: Int,
    val rankVersion: Long,
    val name: String,
    val showChefBattleButton: Boolean,
    val canChefBattle: Boolean,
    val cannotChefBattleReason: String,
    val cannotChefBattleToastText: String
)
