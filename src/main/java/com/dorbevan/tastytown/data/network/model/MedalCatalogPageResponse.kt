/*
 * Decoded medal catalog summary holding counts, per-rarity statistics and filter options; any
 * absent count defaults to zero.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalCatalogPageResponse(
    val collectedCount: Int = 0,
    val totalCount: Int = 0,
    val claimableCount: Int = 0,
    val wallDisplayCount: Int = 0,
    val rarityStats: List<MedalRarityStatisticResponse>,
    val rarityOptions: List<MedalFilterOptionResponse>,
    val categoryOptions: List<MedalFilterOptionResponse>
)
