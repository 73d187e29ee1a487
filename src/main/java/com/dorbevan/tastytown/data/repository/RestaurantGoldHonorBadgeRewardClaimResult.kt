/*
 * Holds the result of claiming a gold honor badge reward: the server message, gold dish count,
 * bonus percent and badge list.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldHonorBadgeUi

data class RestaurantGoldHonorBadgeRewardClaimResult(
    val message: String,
    val goldDishCount: Int,
    val bonusPercent: Float,
    val honorBadges: List<RestaurantGoldHonorBadgeUi>
)
