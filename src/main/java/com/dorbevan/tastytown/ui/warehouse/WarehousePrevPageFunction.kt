/*
 * No-argument callback that delegates every invocation to actions.warehousePrevPage with nothing
 * added.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions

private class WarehousePrevPageFunction(private val actions: WarehouseActions) : () -> Unit {
    override fun invoke() = actions.warehousePrevPage()
}
