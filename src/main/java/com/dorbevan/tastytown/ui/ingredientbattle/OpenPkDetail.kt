/*
 * Adapts receiver.openPkDetail into an (Int) -> Unit callback, forwarding the Int argument
 * unchanged.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions

internal class OpenPkDetail(
    private val receiver: IngredientBattleActions,
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        receiver.openPkDetail(p1)
    }
}
