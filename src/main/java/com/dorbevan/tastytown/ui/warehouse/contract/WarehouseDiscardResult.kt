/*
 * Result of a discard: the goods id, the quantity removed and the resulting warehouse summary.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

data class WarehouseDiscardResult(
    val userGoodsId: Long,
    val discardedQuantity: Int,
    val summary: WarehouseSummary
)
