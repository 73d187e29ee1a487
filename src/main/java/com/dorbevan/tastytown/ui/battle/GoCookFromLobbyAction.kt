/*
 * No-argument callback that delegates each invocation to goCookFromLobby on the lobby actions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

internal class GoCookFromLobbyAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    override fun invoke(): Unit = actions.goCookFromLobby()
}
