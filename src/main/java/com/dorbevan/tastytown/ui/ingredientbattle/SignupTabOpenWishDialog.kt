/*
 * Adapts `actions.openWishDialog` into a `() -> Unit` callback, calling it once per invoke.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions

internal class SignupTabOpenWishDialog(
    private val actions: IngredientBattleActions,
) : () -> Unit {
    override fun invoke() {
        actions.openWishDialog()
    }
}
