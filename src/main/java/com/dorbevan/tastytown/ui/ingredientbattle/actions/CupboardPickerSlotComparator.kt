/*
 * Orders battle slots by ascending index, so index 1 sorts before index 3; equal indexes tie.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.actions

import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi

private class CupboardPickerSlotComparator : Comparator<IngredientBattleSlotUi> {
    override fun compare(a: IngredientBattleSlotUi, b: IngredientBattleSlotUi): Int = compareValues(a.index, b.index)
}
