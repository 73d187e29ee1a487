/*
 * Holds one cuisine's learned, unlearned and gold recipe counts, with its sort order.
 */
package com.dorbevan.tastytown.ui.recipe.contract

data class CuisineProgressRow(
    val sortOrder: Int,
    val streetCode: String,
    val cuisineName: String,
    val learnedCount: Int,
    val unlearnedCount: Int,
    val goldCount: Int,
)
