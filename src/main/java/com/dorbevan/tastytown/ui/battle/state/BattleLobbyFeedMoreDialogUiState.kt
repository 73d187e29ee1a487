/*
 * Holds immutable feed dialog state, hidden by default; error and hintText hold empty strings
 * rather than null when absent.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi

data class BattleLobbyFeedMoreDialogUiState(
    val visible: Boolean = false,
    val filter: BattleLobbyFeedDialogFilter = BattleLobbyFeedDialogFilter.All,
    val hintText: String = "",
    val error: String = "",
    val items: List<BattleLobbyFeedItemUi> = emptyList()
)
