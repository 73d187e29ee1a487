/*
 * Immutable data for one recipe's detail dialog: names, labels, gold price, image and lock flag.
 */
package com.dorbevan.tastytown.ui.home.contract

data class TodayMenuDishDetailDialogState(
    val recipeId: Long,
    val dishName: String,
    val cuisineShortLabel: String,
    val qualityLabel: String,
    val priceGold: Int,
    val imageUrl: String,
    val isLocked: Boolean
)
