/*
 * Adapts fire into a (String) -> Unit callback, passing the color hex string through unchanged.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.TreasureBattleActions

class TreasureBattleFireHandler(private val actions: TreasureBattleActions) : (String) -> Unit {
    override fun invoke(colorHex: String) {
        actions.fire(colorHex)
    }
}
