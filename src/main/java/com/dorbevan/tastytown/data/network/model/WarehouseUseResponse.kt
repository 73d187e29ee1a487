package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 服务器 -> 客户端：使用物品结果
 */
@Serializable
data class WarehouseUseResponse(
    val userGoodsId: Long,
    val goodsCode: String,
    val name: String,
    val usedQuantity: Int,
    val remainingQuantity: Int,
    val summary: WarehouseSummaryDto,
    val message: String = "",
    val stamina: Long? = null,
    val assets: GlobalAssetSnapshotResponse? = null
)
