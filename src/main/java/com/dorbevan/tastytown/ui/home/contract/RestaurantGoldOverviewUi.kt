/*
 * Holds the gold overview screen state: unlock counts, rank text, bonus, two reward lists each
 * with a loading flag and a nullable claiming code, and the open sheet. Every field has a default,
 * so a no-argument instance is the empty state.
 */
package com.dorbevan.tastytown.ui.home.contract

data class RestaurantGoldOverviewUi(
    val goldUnlocked: Int = 0,
    val goldTotal: Int = 0,
    val goldRankText: String = "",
    val bonusPercent: Float = 0f,
    val facilities: List<RestaurantGoldFacilityUi> = emptyList(),
    val facilitiesLoading: Boolean = false,
    val claimingGoodsCode: String? = null,
    val honorBadges: List<RestaurantGoldHonorBadgeUi> = emptyList(),
    val honorBadgesLoading: Boolean = false,
    val claimingHonorBadgeMedalCode: String? = null,
    val currentSheet: RestaurantGoldInfoSheetType? = null,
)
