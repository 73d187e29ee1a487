/*
 * Forwards a no-argument call to the picker actions' confirmWarehousePicker, so it can serve as a
 * click callback.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions

/** 确认选择。 */
internal class ConfirmWarehousePickerAction(
    private val actions: WarehousePickerActions,
) : () -> Unit {
    override fun invoke() = actions.confirmWarehousePicker()
}
