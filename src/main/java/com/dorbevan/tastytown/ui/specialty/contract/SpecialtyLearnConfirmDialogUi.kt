/*
 * Immutable state for a dialog confirming that a recipe is learned, with dish, coupon and
 * restaurant star details plus learned, can-learn and submitting flags; every property has a
 * default, so it can be built with no arguments.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyLearnConfirmDialogUi(
    val recipeId: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val iconUrl: String = "",
    val couponName: String = "",
    val couponIconUrl: String = "",
    val couponNeedCount: Int = 1,
    val couponOwnedCount: Int = 0,
    val requiredRestaurantStar: Int = 1,
    val requiredRestaurantStarText: String = "",
    val currentRestaurantStar: Int = 0,
    val currentRestaurantStarText: String = "",
    val learned: Boolean = false,
    val canLearn: Boolean = false,
    val isSubmitting: Boolean = false
)
