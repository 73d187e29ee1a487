/*
 * No-argument callback that calls actions.loadWarehouseGoods with 1 on every invocation.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions

internal class WarehouseFirstPageFunction(private val actions: WarehouseActions) : () -> Unit {
    override fun invoke() = actions.loadWarehouseGoods(1)
}
