/*
 * Immutable state for the warehouse screen: tabs, sub-tabs, summary, current selection, a page of
 * goods, paging, and loading and error flags.
 */
package com.dorbevan.tastytown.ui.warehouse.state

import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoods
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSummary
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab

/**
 * Sub-tabs are held both as a list and in a map keyed by tab code; the default current sub-tab has
 * a blank code and name, and paging starts at page 1 with size 10.
 */
data class WarehouseUiState(
    val warehouseTabs: List<WarehouseTab> = emptyList(),
    val warehouseSubTabs: List<WarehouseSubTab> = emptyList(),
    val warehouseSubTabsByTabCode: Map<String, List<WarehouseSubTab>> = emptyMap(),
    val warehouseSummary: WarehouseSummary = WarehouseSummary(0, 0),
    val warehouseCurrentTab: WarehouseTab = WarehouseTab("PROPS", "道具"),
    val warehouseCurrentSubTab: WarehouseSubTab = WarehouseSubTab("", ""),
    val warehouseGoods: List<WarehouseGoods> = emptyList(),
    val warehouseGoodsTotal: Int = 0,
    val warehouseGoodsHasMore: Boolean = false,
    val warehouseCurrentPage: Int = 1,
    val warehousePageSize: Int = 10,
    val warehouseLoading: Boolean = false,
    val warehouseError: String? = null
)
