/*
 * Does the same forwarding as OpenFeedOpponentProfileAction: the given feed item goes unchanged to
 * openFeedOpponentProfile on the lobby actions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi

internal class OpenFeedOpponentProfileItem(
    private val actions: BattleLobbyActions,
) : (BattleLobbyFeedItemUi) -> Unit {
    override fun invoke(ui: BattleLobbyFeedItemUi) = actions.openFeedOpponentProfile(ui)
}
