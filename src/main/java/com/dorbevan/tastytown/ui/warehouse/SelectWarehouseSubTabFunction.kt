/*
 * Function object that forwards each chosen sub-tab to actions.selectWarehouseSubTab, usable
 * wherever a (WarehouseSubTab) -> Unit callback is expected.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab

private class SelectWarehouseSubTabFunction(private val actions: WarehouseActions) : (WarehouseSubTab) -> Unit {
    override fun invoke(p1: WarehouseSubTab) = actions.selectWarehouseSubTab(p1)
}
