/*
 * Carries the text and icon for a cooking method dialog, defaulting to empty strings and level 1
 * when not given.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyCookMethodDialogUi(
    val recipeId: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val iconUrl: String = "",
    val detailText: String = "",
    val noteText: String = "",
    val rumorText: String = ""
)
