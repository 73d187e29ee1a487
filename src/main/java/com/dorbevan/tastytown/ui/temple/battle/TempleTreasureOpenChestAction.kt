/*
 * Adapts actions.openChest to a one-argument function type, so a caller passes a chest code.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.TempleTreasureActions
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureChestCode

internal class TempleTreasureOpenChestAction(
    private val actions: TempleTreasureActions
) : (TempleTreasureChestCode) -> Unit {
    /**
     * The code is handed to openChest unchanged.
     */
    override fun invoke(code: TempleTreasureChestCode) {
        actions.openChest(code)
    }
}
