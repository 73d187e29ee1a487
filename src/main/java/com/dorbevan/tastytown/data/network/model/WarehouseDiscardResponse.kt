/*
 * Serializable response giving the discarded goods entry, its discarded quantity and a nested
 * WarehouseSummaryDto.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WarehouseDiscardResponse(
    val userGoodsId: Long,
    val goodsCode: String,
    val name: String,
    val discardedQuantity: Int,
    val summary: WarehouseSummaryDto
)
