/*
 * Immutable record for one study success effect, carrying the recipe's icon URL both before and
 * after, plus its action.
 */
package com.dorbevan.tastytown.ui.recipe.contract

data class RecipeStudySuccessFxUiState(
    val playId: Long,
    val recipeId: String,
    val recipeName: String,
    val recipeIconUrlBefore: String,
    val recipeIconUrl: String,
    val ingredientIconCodes: List<String>,
    val action: StudyAction,
)
