/*
 * Forwards a no-argument call to pickerFirstPage on the picker actions, for use as a paging
 * callback.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions

/** 分页第一页。 */
internal class PickerFirstPageAction(
    private val actions: WarehousePickerActions,
) : () -> Unit {
    override fun invoke() = actions.pickerFirstPage()
}
