/*
 * Summary counts for the medal collection, plus rarity statistics and the rarity and category
 * filter options, all defaulting to zero or empty lists.
 */
package com.dorbevan.tastytown.ui.medal.contract

data class MedalOverviewUi(
    val collectedCount: Int = 0,
    val totalCount: Int = 0,
    val claimableCount: Int = 0,
    val wallDisplayCount: Int = 0,
    val rarityStats: List<MedalRarityStatisticUi> = emptyList(),
    val rarityOptions: List<MedalFilterOptionUi> = emptyList(),
    val categoryOptions: List<MedalFilterOptionUi> = emptyList(),
)
