/*
 * Holds gold honor badge reward state: the gold dish count, the bonus percent and the honor badges
 * mapped for the UI.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldHonorBadgeUi

data class RestaurantGoldHonorBadgeRewardData(
    val goldDishCount: Int,
    val bonusPercent: Float,
    val honorBadges: List<RestaurantGoldHonorBadgeUi>
)
