/*
 * Wraps another comparator and breaks its ties by level, highest first.
 */
package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem

import java.util.Comparator

internal class RecalcThenByLevelDescending(
    private val thenByDescending: Comparator<SpecialtyRecipeItem>,
) : Comparator<SpecialtyRecipeItem> {
    override fun compare(a: SpecialtyRecipeItem, b: SpecialtyRecipeItem): Int {
        val primary = thenByDescending.compare(a, b)
        if (primary != 0) return primary
        // The arguments are swapped for descending order, so with levels 2 and 5 the level-5 item
        // sorts first.
        return compareValues(b.level, a.level)
    }
}
