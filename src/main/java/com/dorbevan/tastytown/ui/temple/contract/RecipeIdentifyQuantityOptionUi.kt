/*
 * Pairs one selectable quantity with its success rate as a percentage.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class RecipeIdentifyQuantityOptionUi(
    val quantity: Int,
    val successRatePercent: Int,
)
