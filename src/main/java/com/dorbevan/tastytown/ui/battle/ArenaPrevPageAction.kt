/*
 * Adapts BattleLobbyActions.arenaPrevPage into a () -> Unit callback that forwards each invoke
 * once.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

internal class ArenaPrevPageAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    override fun invoke() {
        actions.arenaPrevPage()
    }
}
