/*
 * Binds one goods entry to the picker actions; invoking it passes only that entry's userGoodsId to
 * pickFromWarehousePicker, and no other field is read.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions
import com.dorbevan.tastytown.ui.warehouse.contract.PickGoods

/** 从选择器中选取一件商品。 */
internal class PickGoodsAction(
    private val actions: WarehousePickerActions,
    private val goods: PickGoods,
) : () -> Unit {
    override fun invoke() = actions.pickFromWarehousePicker(goods.userGoodsId)
}
