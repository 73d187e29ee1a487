/*
 * No-argument callback that delegates every invocation to actions.warehouseLastPage with nothing
 * added.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions

private class WarehouseLastPageFunction(private val actions: WarehouseActions) : () -> Unit {
    override fun invoke() = actions.warehouseLastPage()
}
