/*
 * A warehouse item with count, action, dialog and display styles, optional kitchenware, and expiry
 * time and flag. goodsCode stays private.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

data class WarehouseGoods(
    val userGoodsId: Long,
    private val goodsCode: String,
    val name: String,
    val iconUrl: String,
    val count: Long,
    val action: WarehouseGoodsAction,
    val dialogStyle: WarehouseGoodsDialogStyle,
    val displayType: WarehouseGoodsDisplayType,
    val kitchenware: WarehouseKitchenware?,
    val expireAt: String?,
    val expired: Boolean
)
