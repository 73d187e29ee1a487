/*
 * Adapts `openPlayerProfile` into a `(Long) -> Unit` callback, passing the player id through
 * unchanged.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions

internal class SignupTabOpenPlayerProfile(
    private val actions: IngredientBattleActions,
) : (Long) -> Unit {
    override fun invoke(playerId: Long) {
        actions.openPlayerProfile(playerId)
    }
}
