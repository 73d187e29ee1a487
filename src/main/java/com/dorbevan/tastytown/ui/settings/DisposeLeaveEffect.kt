/*
 * Calls the actions' onLeave handler when Compose disposes the effect, on leaving composition or
 * key change.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.settings.actions.UpdateInfoActions

class DisposeLeaveEffect(private val actions: UpdateInfoActions) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
