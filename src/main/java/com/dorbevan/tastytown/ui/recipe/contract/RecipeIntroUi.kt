/*
 * Describes a recipe for display; difficulty and cooking time may be null, and the quality label,
 * max-quality flag and icon URL default to empty or false.
 */
package com.dorbevan.tastytown.ui.recipe.contract

data class RecipeIntroUi(
    val recipeId: String,
    val name: String,
    val cuisine: String,
    val cuisineShortName: String,
    val qualityLabel: String = "",
    val description: String,
    val tags: List<RecipeTag>,
    val priceGold: Int,
    val difficulty: String?,
    val cookingTime: String?,
    val isMaxQuality: Boolean = false,
    val iconUrl: String = "",
)
