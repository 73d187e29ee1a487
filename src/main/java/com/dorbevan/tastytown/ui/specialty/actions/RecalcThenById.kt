/*
 * Wraps another comparator and breaks its ties by ascending item id.
 */
package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem

import java.util.Comparator

internal class RecalcThenById(
    private val thenBy: Comparator<SpecialtyRecipeItem>,
) : Comparator<SpecialtyRecipeItem> {
    override fun compare(a: SpecialtyRecipeItem, b: SpecialtyRecipeItem): Int {
        val primary = thenBy.compare(a, b)
        // The id is compared only when the wrapped comparator returns 0; for example, ids 3 and 7
        // then give a negative result.
        if (primary != 0) return primary
        return compareValues(a.id, b.id)
    }
}
