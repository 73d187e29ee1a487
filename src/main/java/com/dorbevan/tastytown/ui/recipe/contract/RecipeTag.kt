/*
 * Value holder that pairs a tag code with its label and two colour strings.
 */
package com.dorbevan.tastytown.ui.recipe.contract

data class RecipeTag(
    val code: String,
    val label: String,
    val color: String,
    val textColor: String,
)
