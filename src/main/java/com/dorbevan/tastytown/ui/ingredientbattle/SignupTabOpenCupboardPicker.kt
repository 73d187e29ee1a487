/*
 * Adapts `openCupboardPickerForSlot` into an `(Int) -> Unit` callback, passing the slot number
 * through unchanged.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions

internal class SignupTabOpenCupboardPicker(
    private val actions: IngredientBattleActions,
) : (Int) -> Unit {
    override fun invoke(slot: Int) {
        actions.openCupboardPickerForSlot(slot)
    }
}
