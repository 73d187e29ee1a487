package com.dorbevan.tastytown.ui.warehouse.contract

/**
 * 选择器页面数据: tabs / currentTab / 分页信息 / items.
 */
data class WarehousePickerPageData(
    val tabs: List<PickTab>,
    val currentTab: PickTab,
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val hasMore: Boolean,
    val items: List<PickGoods>,
)
