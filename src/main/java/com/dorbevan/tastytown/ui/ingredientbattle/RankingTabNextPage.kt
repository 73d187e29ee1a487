/*
 * Adapts `actions.nextRankingPage` into a `() -> Unit` callback, calling it once per invoke.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions

internal class RankingTabNextPage(
    private val actions: IngredientBattleActions,
) : () -> Unit {
    override fun invoke() {
        actions.nextRankingPage()
    }
}
