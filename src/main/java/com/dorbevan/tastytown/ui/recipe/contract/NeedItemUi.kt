/*
 * Holds the required and owned quantity of one food item, with an optional level.
 */
package com.dorbevan.tastytown.ui.recipe.contract

data class NeedItemUi(
    val name: String,
    val required: Int,
    val owned: Int,
    val foodCode: String,
    val level: Int?,
    val iconCode: String,
)
