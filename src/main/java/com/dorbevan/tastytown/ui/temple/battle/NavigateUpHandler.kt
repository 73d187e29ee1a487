/*
 * Wraps the navigate-up action as a no-argument function value for callback parameters.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.TreasureBattleActions

class NavigateUpHandler(private val actions: TreasureBattleActions) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
