/*
 * Carries the decoded reply to a recipe identification attempt: outcome, reward, remaining counts
 * and an optional asset snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only assets may be absent; any other missing field makes decoding fail.
 */
@Serializable
data class TempleRecipeIdentifyResultResponse(
    val failureIconUrl: String,
    val methodCode: String,
    val consumedQuantity: Int,
    val successRatePercent: Int,
    val success: Boolean,
    val resultType: String,
    val title: String,
    val message: String,
    val reward: RecipeIdentifyRewardResponse,
    val remainingMysteryRecipeCount: Int,
    val remainingMethodGoodsCount: Int,
    val assets: GlobalAssetSnapshotResponse? = null
)
