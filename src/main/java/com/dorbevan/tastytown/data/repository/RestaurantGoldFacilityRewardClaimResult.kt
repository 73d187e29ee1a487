/*
 * Holds the result of claiming a gold facility reward: the server message, gold dish count, bonus
 * percent and facility list.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldFacilityUi

data class RestaurantGoldFacilityRewardClaimResult(
    val message: String,
    val goldDishCount: Int,
    val bonusPercent: Float,
    val facilities: List<RestaurantGoldFacilityUi>
)
