/*
 * Pairs a rarity with a count; MedalOverviewUi keeps a list of these in rarityStats.
 */
package com.dorbevan.tastytown.ui.medal.contract

data class MedalRarityStatisticUi(
    val rarity: MedalRarity,
    val count: Int,
)
