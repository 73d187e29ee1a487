/*
 * One page of warehouse goods with the total and a more-pages flag. pageSize stays private.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

data class WarehouseGoodsPageData(
    val page: Int,
    private val pageSize: Int,
    val total: Int,
    val hasMore: Boolean,
    val items: List<WarehouseGoods>
)
