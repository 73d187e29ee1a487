/*
 * Carries the reply to an enhance execution: updated info, gold coins and the result.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys still decode.
 */
@Serializable
data class KitchenwareEnhanceExecuteResponse(
    val info: KitchenwareEnhanceInfoResponse = KitchenwareEnhanceInfoResponse(),
    val goldCoins: Long = 0,
    val result: KitchenwareEnhanceResultDto = KitchenwareEnhanceResultDto()
)
