/*
 * Compose disposal result that calls actions.onLeave() when its effect leaves composition or
 * restarts because its keys changed.
 */
package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions

private class LeaveWarehouseOnDispose(private val actions: WarehouseActions) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
