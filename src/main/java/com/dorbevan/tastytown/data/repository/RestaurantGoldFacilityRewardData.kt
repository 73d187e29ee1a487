/*
 * Holds gold facility reward state: the gold dish count, the bonus percent and the facilities
 * mapped for the UI.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldFacilityUi

data class RestaurantGoldFacilityRewardData(
    val goldDishCount: Int,
    val bonusPercent: Float,
    val facilities: List<RestaurantGoldFacilityUi>
)
