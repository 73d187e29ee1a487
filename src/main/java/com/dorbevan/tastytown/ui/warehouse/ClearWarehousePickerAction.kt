/*
 * Forwards a no-argument call to the picker actions' clearWarehousePicker, so it can serve as a
 * click callback.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions

/** 清空已勾选。 */
internal class ClearWarehousePickerAction(
    private val actions: WarehousePickerActions,
) : () -> Unit {
    override fun invoke() = actions.clearWarehousePicker()
}
