/*
 * Forwards a no-argument call to the picker actions' cancelWarehousePicker, so it can serve as a
 * click callback.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions

/** 取消选择器。 */
internal class CancelWarehousePickerAction(
    private val actions: WarehousePickerActions,
) : () -> Unit {
    override fun invoke() = actions.cancelWarehousePicker()
}
