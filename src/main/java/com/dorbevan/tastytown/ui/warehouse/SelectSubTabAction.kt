/*
 * No-argument callback bound to one sub-tab, so every call passes that same tab to onSelect.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab

private class SelectSubTabAction(
    private val onSelect: (WarehouseSubTab) -> Unit,
    private val tab: WarehouseSubTab,
) : () -> Unit {
    override fun invoke() = onSelect(tab)
}
