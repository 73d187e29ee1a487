/*
 * Forwards a no-argument call to pickerLastPage on the picker actions, for use as a paging
 * callback.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions

/** 分页最后一页。 */
internal class PickerLastPageAction(
    private val actions: WarehousePickerActions,
) : () -> Unit {
    override fun invoke() = actions.pickerLastPage()
}
