/*
 * Groups gold-dish progress and the recipe index, each with its rank, plus overall cuisine
 * progress as a float.
 */
package com.dorbevan.tastytown.ui.recipe.contract

data class RecipeOverviewStats(
    val goldDishLearned: Int,
    val goldDishTotal: Int,
    val goldDishRank: Int,
    val recipeIndex: Int,
    val recipeIndexRank: Int,
    val allCuisineProgress: Float,
)
