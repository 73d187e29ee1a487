/*
 * Holds one serialized scratch card reward result: the item's display name and icon, plus its
 * expected, granted and discarded quantities.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScratchCardRewardResultResponse(
    val type: String,
    val goodsCode: String,
    val resourceCode: String,
    val name: String,
    val iconUrl: String,
    val expectedQuantity: Long,
    val grantedQuantity: Long,
    val discardedQuantity: Long,
)
