/*
 * Adapts switchArenaZone into a callback taking a BattleLobbyZone, and it forwards the chosen zone
 * unchanged to BattleLobbyActions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyZone

internal class SwitchArenaZoneAction(
    private val actions: BattleLobbyActions,
) : (BattleLobbyZone) -> Unit {
    override fun invoke(zone: BattleLobbyZone) {
        actions.switchArenaZone(zone)
    }
}
