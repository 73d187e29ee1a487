/*
 * An item's available action, whose type defaults to NONE, with an optional label.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

data class WarehouseGoodsAction(
    val type: WarehouseGoodsActionType = WarehouseGoodsActionType.NONE,
    val label: String? = null
)
