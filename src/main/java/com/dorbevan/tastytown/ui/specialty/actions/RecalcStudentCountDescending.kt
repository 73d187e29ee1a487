/*
 * Orders recipe items by classroom student count, highest first, by passing the two items to
 * compareValues in swapped order.
 */
package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem

import java.util.Comparator

internal class RecalcStudentCountDescending : Comparator<SpecialtyRecipeItem> {
    override fun compare(a: SpecialtyRecipeItem, b: SpecialtyRecipeItem): Int =
        compareValues(b.classroomStudentCount, a.classroomStudentCount)
}
