/*
 * Adapts selectPickerTab into a one-argument function, so a tab bar can pass the chosen PickTab
 * straight through to the actions.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions
import com.dorbevan.tastytown.ui.warehouse.contract.PickTab

/** 切换选择器页签。 */
internal class SelectPickerTabAction(
    private val actions: WarehousePickerActions,
) : (PickTab) -> Unit {
    override fun invoke(tab: PickTab) = actions.selectPickerTab(tab)
}
