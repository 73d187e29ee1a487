/*
 * Decoded reply to a refine execute call that pairs the source goods with the reward goods and an
 * integer success rate, and nests an updated wallet and a refreshed refine option.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemRefineExecuteResponse(
    val success: Boolean,
    val message: String,
    val sourceGoodsCode: String,
    val sourceName: String,
    val rewardGoodsCode: String,
    val rewardName: String,
    val successRate: Int,
    val wallet: GemShopWalletDto,
    val refreshedRefineOption: GemRefineExecuteOptionDto
)
