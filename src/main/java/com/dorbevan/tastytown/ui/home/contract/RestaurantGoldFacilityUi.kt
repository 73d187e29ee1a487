/*
 * Carries one gold-dish facility reward row: its goods code, name, image, the gold-dish count it
 * needs and its claim status.
 */
package com.dorbevan.tastytown.ui.home.contract

data class RestaurantGoldFacilityUi(
    val goodsCode: String,
    val goodsName: String,
    val imageUrl: String,
    val requiredGoldDishCount: Int,
    val status: RestaurantGoldFacilityRewardStatus,
)
