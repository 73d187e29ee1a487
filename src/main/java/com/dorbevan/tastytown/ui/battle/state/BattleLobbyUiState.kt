/*
 * Holds the battle lobby screen state, which wraps only the lobby sub-state.
 */
package com.dorbevan.tastytown.ui.battle.state

data class BattleLobbyUiState(
    val lobby: BattleLobbyLobbyUiState = BattleLobbyLobbyUiState()
)
