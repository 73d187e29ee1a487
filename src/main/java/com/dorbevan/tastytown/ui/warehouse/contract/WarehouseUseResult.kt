/*
 * Result of using a warehouse item: used and remaining counts, new summary, message, and nullable
 * stamina and asset snapshots.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot

data class WarehouseUseResult(
    val userGoodsId: Long,
    val usedQuantity: Int,
    val remainingQuantity: Int,
    val summary: WarehouseSummary,
    val message: String,
    val stamina: Int?,
    val assets: GlobalAssetSnapshot?
)
