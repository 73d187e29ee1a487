/*
 * Binds onSelect to one fixed tab, giving a no-argument action that passes that tab when invoked.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab

private class WarehouseTabSelectAction(
    private val onSelect: (WarehouseTab) -> Unit,
    private val tab: WarehouseTab,
) : () -> Unit {
    override fun invoke() {
        onSelect(tab)
    }
}
