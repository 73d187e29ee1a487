/*
 * Binds one goods entry to the picker actions; invoking it passes only that entry's userGoodsId to
 * openPickerGoodsDetail, and no other field is read.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions
import com.dorbevan.tastytown.ui.warehouse.contract.PickGoods

/** 打开商品详情。 */
internal class OpenGoodsDetailAction(
    private val actions: WarehousePickerActions,
    private val goods: PickGoods,
) : () -> Unit {
    override fun invoke() = actions.openPickerGoodsDetail(goods.userGoodsId)
}
