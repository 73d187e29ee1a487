/*
 * No-argument callback that calls retryLobby on the lobby actions each time it runs.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

internal class RetryLobbyAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    override fun invoke(): Unit = actions.retryLobby()
}
