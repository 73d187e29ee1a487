/*
 * Pairs the occupying dish with the recipe id pending replacement.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyCookReplaceConfirmDialogUi(
    val currentDish: SpecialtyCookOccupiedDishUi = SpecialtyCookOccupiedDishUi(),
    val pendingRecipeId: String = ""
)
