/*
 * Adapts useSupply into a (TreasureBattleSupplyAction) -> Unit callback, so callers can hold a
 * plain function; each call forwards the action unchanged.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.TreasureBattleActions
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleSupplyAction

class TreasureBattleSupplyHandler(private val actions: TreasureBattleActions) : (TreasureBattleSupplyAction) -> Unit {
    override fun invoke(action: TreasureBattleSupplyAction) {
        actions.useSupply(action)
    }
}
