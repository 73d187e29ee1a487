/*
 * Forwards a no-argument call to pickerPrevPage on the picker actions, for use as a paging
 * callback.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions

/** 分页上一页。 */
internal class PickerPrevPageAction(
    private val actions: WarehousePickerActions,
) : () -> Unit {
    override fun invoke() = actions.pickerPrevPage()
}
