/*
 * Disposable effect result that calls onLeave on the picker actions when the effect is disposed,
 * that is, when it leaves composition or its keys change.
 */
package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions

/** onDispose 时通知 onLeave。 */
class WarehouseLeaveEffect(
    private val actions: WarehousePickerActions,
) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
