/*
 * Function object that forwards each chosen tab to actions.selectWarehouseTab, usable wherever a
 * (WarehouseTab) -> Unit callback is expected.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab

private class SelectWarehouseTabFunction(private val actions: WarehouseActions) : (WarehouseTab) -> Unit {
    override fun invoke(p1: WarehouseTab) = actions.selectWarehouseTab(p1)
}
