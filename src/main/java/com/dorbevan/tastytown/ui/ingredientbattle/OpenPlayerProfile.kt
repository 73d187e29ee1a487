/*
 * Adapts receiver.openPlayerProfile into a (Long) -> Unit callback, forwarding the Long argument
 * unchanged on each invoke.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions

internal class OpenPlayerProfile(
    private val receiver: IngredientBattleActions,
) : (Long) -> Unit {
    override fun invoke(p1: Long) {
        receiver.openPlayerProfile(p1)
    }
}
