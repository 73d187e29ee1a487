/*
 * Turns the gold overview, facility and honor badge models into display strings and claim checks.
 * Both reward kinds share RestaurantGoldFacilityRewardStatus, so their statusText and isClaimable
 * bodies match branch for branch.
 */
package com.dorbevan.tastytown.ui.home.contract

import kotlin.math.floor

internal fun RestaurantGoldOverviewUi.bonusSummaryText(): String {
    // Round to one decimal place and format as "whole.tenth"
    val tenths = floor(bonusPercent * 10.0f + 0.5f).toInt()
    val multiple = "${tenths / 10}.${tenths % 10}"
    return "你已学会${goldUnlocked}道金牌菜，餐厅经验和金币收益可加成$multiple%"
}

internal fun RestaurantGoldOverviewUi.facilitySummaryText(): String {
    return "你已学会${goldUnlocked}道金牌菜："
}

internal fun RestaurantGoldOverviewUi.honorBadgeSummaryText(): String {
    return "你已学会${goldUnlocked}道金牌菜："
}

internal fun RestaurantGoldFacilityUi.statusText(): String {
    // LOCKED shows the required gold-dish count. The when is exhaustive, so adding a status value
    // means adding a branch here and below.
    return when (status) {
        RestaurantGoldFacilityRewardStatus.LOCKED -> "${requiredGoldDishCount}道可领取"
        RestaurantGoldFacilityRewardStatus.CLAIMABLE -> "领取"
        RestaurantGoldFacilityRewardStatus.CLAIMED -> "已领取"
    }
}

internal fun RestaurantGoldHonorBadgeUi.statusText(): String {
    return when (status) {
        RestaurantGoldFacilityRewardStatus.LOCKED -> "${requiredGoldDishCount}道可领取"
        RestaurantGoldFacilityRewardStatus.CLAIMABLE -> "领取"
        RestaurantGoldFacilityRewardStatus.CLAIMED -> "已领取"
    }
}

internal fun RestaurantGoldFacilityUi.isClaimable(): Boolean {
    return status == RestaurantGoldFacilityRewardStatus.CLAIMABLE
}

internal fun RestaurantGoldHonorBadgeUi.isClaimable(): Boolean {
    return status == RestaurantGoldFacilityRewardStatus.CLAIMABLE
}
