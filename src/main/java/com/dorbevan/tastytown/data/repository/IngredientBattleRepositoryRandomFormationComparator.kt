/*
 * Orders battle slots by ascending index; for example, slots with indices 3, 1 and 2 sort as 1, 2,
 * 3.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi

import java.util.Comparator

import kotlin.comparisons.compareValues

class IngredientBattleRepositoryRandomFormationComparator<T> : Comparator<IngredientBattleSlotUi> {
    override fun compare(a: IngredientBattleSlotUi, b: IngredientBattleSlotUi): Int =
        compareValues(a.index, b.index)
}
