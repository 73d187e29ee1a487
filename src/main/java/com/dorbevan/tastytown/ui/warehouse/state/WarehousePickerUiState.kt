/*
 * Immutable state for the warehouse picker: tabs, a page of goods with its total, paging, and
 * loading and error flags.
 */
package com.dorbevan.tastytown.ui.warehouse.state

import com.dorbevan.tastytown.ui.warehouse.contract.PickGoods
import com.dorbevan.tastytown.ui.warehouse.contract.PickTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickState

/**
 * Defaults: PROPS tab, first page of ten, nothing loaded or selected.
 */
data class WarehousePickerUiState(
    val warehousePick: WarehousePickState? = null,
    val tabs: List<PickTab> = emptyList(),
    val currentTab: PickTab = PickTab("PROPS", "道具"),
    val goods: List<PickGoods> = emptyList(),
    val goodsTotal: Int = 0,
    val currentPage: Int = 1,
    val pageSize: Int = 10,
    val loading: Boolean = false,
    val error: String? = null
)
