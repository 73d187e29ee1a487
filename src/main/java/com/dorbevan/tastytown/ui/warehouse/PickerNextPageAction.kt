/*
 * Forwards a no-argument call to pickerNextPage on the picker actions, for use as a paging
 * callback.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions

/** 分页下一页。 */
internal class PickerNextPageAction(
    private val actions: WarehousePickerActions,
) : () -> Unit {
    override fun invoke() = actions.pickerNextPage()
}
