/*
 * Carries one recipe's study-dialog content as preformatted strings, a needs list, an action and
 * universal-item counters, and compares by value as a data class.
 */
package com.dorbevan.tastytown.ui.recipe.contract

/**
 * Only universalLevel is nullable, so every other field must be supplied when building the dialog.
 */
data class StudyDialogUi(
    val recipeId: String,
    val name: String,
    val cuisine: String,
    val cuisineShortName: String,
    val currentQuality: String,
    val maxQualityLabel: String,
    val currentPriceLabel: String,
    val needs: List<NeedItemUi>,
    val nextQualityLabel: String,
    val nextPriceLabel: String,
    val action: StudyAction,
    val universalAvailable: Boolean,
    val isMaxQuality: Boolean,
    val universalLevel: Int?,
    val universalCount: Int,
    val universalRequired: Int,
    val tags: List<RecipeTag>,
    val targetIconUrl: String,
)
