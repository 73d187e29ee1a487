/*
 * Adapts receiver.claimAllRewards into a no-argument () -> Unit callback; each invoke forwards one
 * call.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions

internal class ClaimAllRewards(
    private val receiver: IngredientBattleActions,
) : () -> Unit {
    override fun invoke() {
        receiver.claimAllRewards()
    }
}
