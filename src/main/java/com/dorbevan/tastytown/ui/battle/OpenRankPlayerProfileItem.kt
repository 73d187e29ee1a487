/*
 * Callback that takes a top-player entry from the lobby and passes it unchanged to
 * openRankPlayerProfile on the lobby actions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyTopPlayerUi

internal class OpenRankPlayerProfileItem(
    private val actions: BattleLobbyActions,
) : (BattleLobbyTopPlayerUi) -> Unit {
    override fun invoke(ui: BattleLobbyTopPlayerUi) = actions.openRankPlayerProfile(ui)
}
