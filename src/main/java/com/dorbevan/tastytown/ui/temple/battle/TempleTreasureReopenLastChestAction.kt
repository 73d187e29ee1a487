/*
 * Bound to one TempleTreasureActions instance, each invoke calls reopenLastChest with no
 * arguments.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.TempleTreasureActions

internal class TempleTreasureReopenLastChestAction(
    private val actions: TempleTreasureActions
) : () -> Unit {
    override fun invoke() {
        actions.reopenLastChest()
    }
}
