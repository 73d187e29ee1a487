/*
 * Adapts a per-tab key lambda into an index-based one by looking the tab up in items.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab

private class WarehouseTabItemKey(
    private val key: (WarehouseTab) -> Any?,
    private val items: List<WarehouseTab>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
