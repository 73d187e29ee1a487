/*
 * Wraps actions.openTreasureBattle as a no-argument function object, usable wherever a () -> Unit
 * is expected.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.TempleTreasureActions

internal class TempleTreasureOpenBattleAction(
    private val actions: TempleTreasureActions
) : () -> Unit {
    override fun invoke() {
        actions.openTreasureBattle()
    }
}
