/*
 * Callback that takes a lobby feed item and passes it unchanged to openFeedOpponentProfile on the
 * lobby actions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi

internal class OpenFeedOpponentProfileAction(
    private val actions: BattleLobbyActions,
) : (BattleLobbyFeedItemUi) -> Unit {
    override fun invoke(ui: BattleLobbyFeedItemUi) = actions.openFeedOpponentProfile(ui)
}
