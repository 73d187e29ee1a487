/*
 * One reward entry. ingredientLevel is nullable, so an item may carry no level.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class RewardItemUi(
    val type: RewardItemTypeUi,
    val name: String,
    val count: Int,
    val ingredientLevel: Int?
)
