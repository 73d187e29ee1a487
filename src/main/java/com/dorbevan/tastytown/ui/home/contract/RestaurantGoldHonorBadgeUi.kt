/*
 * Carries one gold-dish honor badge row, shaped like the facility row but keyed by a medal code
 * instead of a goods code.
 */
package com.dorbevan.tastytown.ui.home.contract

data class RestaurantGoldHonorBadgeUi(
    val medalCode: String,
    val medalName: String,
    val imageUrl: String,
    val requiredGoldDishCount: Int,
    val status: RestaurantGoldFacilityRewardStatus,
)
