/*
 * Groups three nested UI state objects into one immutable holder, each defaulting to a freshly
 * constructed instance.
 */
package com.dorbevan.tastytown.ui.temple.state

data class TempleUiState(
    val templeTreasure: TempleTreasureUiState = TempleTreasureUiState(),
    val treasureBattle: TreasureBattleUiState = TreasureBattleUiState(),
    val npcChefBattle: NpcChefBattleUiState = NpcChefBattleUiState(),
)
