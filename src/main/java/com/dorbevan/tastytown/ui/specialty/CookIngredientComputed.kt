/*
 * Holds one ingredient with its required, owned and lacking counts, visible only inside this file.
 */
package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookIngredientItem

private data class CookIngredientComputed(
    val source: SpecialtyCookIngredientItem,
    val requiredCount: Int,
    val ownedCount: Int,
    val lackCount: Int,
)
