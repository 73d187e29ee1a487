/*
 * Groups the recipe page's stats, cuisine rows, loading flags and study state into one immutable
 * value.
 */
package com.dorbevan.tastytown.ui.recipe.state

import com.dorbevan.tastytown.ui.recipe.contract.CuisineProgressRow
import com.dorbevan.tastytown.ui.recipe.contract.RecipeOverviewStats
import com.dorbevan.tastytown.ui.recipe.contract.RecipeStudyUiState

/**
 * Every field has a default, so RecipeUiState() describes an empty, uninitialized, idle page, and
 * copy() can change single fields.
 */
data class RecipeUiState(
    val recipeOverviewStats: RecipeOverviewStats = RecipeOverviewStats(0, 0, 0, 0, 0, 0f),
    val cuisineProgressRows: List<CuisineProgressRow> = emptyList(),
    val recipePageInitialized: Boolean = false,
    val recipePageLoading: Boolean = false,
    val recipeStudy: RecipeStudyUiState = RecipeStudyUiState(),
)
