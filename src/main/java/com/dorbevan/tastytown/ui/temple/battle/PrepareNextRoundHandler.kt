/*
 * Exposes prepareNextRound as a () -> Unit value; each invoke forwards exactly one call.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.TreasureBattleActions

class PrepareNextRoundHandler(private val actions: TreasureBattleActions) : () -> Unit {
    override fun invoke() {
        actions.prepareNextRound()
    }
}
