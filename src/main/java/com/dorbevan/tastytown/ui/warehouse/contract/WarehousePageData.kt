/*
 * Holds the warehouse summary, its tabs, and sub-tabs keyed by tab code.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

data class WarehousePageData(
    val summary: WarehouseSummary,
    val tabs: List<WarehouseTab>,
    val subTabsByTabCode: Map<String, List<WarehouseSubTab>>,
)
