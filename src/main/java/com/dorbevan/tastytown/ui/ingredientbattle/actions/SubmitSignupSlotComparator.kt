/*
 * Compares battle slots by index alone, smallest first; other slot fields never affect the order.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.actions

import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi

private class SubmitSignupSlotComparator : Comparator<IngredientBattleSlotUi> {
    override fun compare(a: IngredientBattleSlotUi, b: IngredientBattleSlotUi): Int = compareValues(a.index, b.index)
}
