/*
 * Callback that hands the chosen feed dialog filter straight to switchFeedMoreFilter on the lobby
 * actions, adding no logic of its own.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyFeedDialogFilter

internal class SwitchFeedMoreFilterAction(
    private val actions: BattleLobbyActions,
) : (BattleLobbyFeedDialogFilter) -> Unit {
    override fun invoke(filter: BattleLobbyFeedDialogFilter) = actions.switchFeedMoreFilter(filter)
}
