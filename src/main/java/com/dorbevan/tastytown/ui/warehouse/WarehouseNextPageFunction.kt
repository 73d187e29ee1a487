/*
 * No-argument callback that delegates every invocation to actions.warehouseNextPage with nothing
 * added.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions

private class WarehouseNextPageFunction(private val actions: WarehouseActions) : () -> Unit {
    override fun invoke() = actions.warehouseNextPage()
}
