/*
 * Exposes actions.openTempleMiddle as a () -> Unit value for any parameter of that function type.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.TempleTreasureActions

internal class TempleTreasureOpenMiddleAction(
    private val actions: TempleTreasureActions
) : () -> Unit {
    override fun invoke() {
        actions.openTempleMiddle()
    }
}
