/*
 * Serializable result of a recycle action, carrying the reward, the updated wallet and the
 * refreshed slot list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * The fields with defaults may be missing from the payload and still decode, while a missing
 * crystalReward or wallet makes decoding fail.
 */
@Serializable
data class GemRecycleExecuteResponse(
    val message: String,
    val slotId: String,
    val consumedGoodsCode: String? = null,
    val consumedName: String? = null,
    val crystalReward: Int,
    val wallet: GemShopWalletDto,
    val recycleSlots: List<GemRecycleDialogSlotDto> = emptyList(),
)
