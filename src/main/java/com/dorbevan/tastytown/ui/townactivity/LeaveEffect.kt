/*
 * Runs actions.onLeave from dispose, so leaving happens when the disposable effect that returns
 * this object is disposed.
 */
package com.dorbevan.tastytown.ui.townactivity

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions

private class LeaveEffect(
    private val actions: TownActivityActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
