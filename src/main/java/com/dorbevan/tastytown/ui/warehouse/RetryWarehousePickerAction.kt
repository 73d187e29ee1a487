/*
 * Forwards a no-argument call to retryWarehousePicker on the picker actions, for use as a retry
 * callback.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions

/** 重试选择器加载。 */
internal class RetryWarehousePickerAction(
    private val actions: WarehousePickerActions,
) : () -> Unit {
    override fun invoke() = actions.retryWarehousePicker()
}
