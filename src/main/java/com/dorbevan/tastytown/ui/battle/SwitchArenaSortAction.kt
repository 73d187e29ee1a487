/*
 * Adapts switchArenaSort into a callback taking a BattleLobbyArenaSortOrder, and it forwards the
 * chosen order unchanged to BattleLobbyActions on each invoke.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaSortOrder

internal class SwitchArenaSortAction(
    private val actions: BattleLobbyActions,
) : (BattleLobbyArenaSortOrder) -> Unit {
    override fun invoke(order: BattleLobbyArenaSortOrder) {
        actions.switchArenaSort(order)
    }
}
