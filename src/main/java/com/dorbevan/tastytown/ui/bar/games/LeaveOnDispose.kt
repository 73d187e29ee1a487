/*
 * Calls the leave action when the Compose disposable effect that returned this result is disposed.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.bar.actions.BarRpsActions

class LeaveOnDispose(
    private val actions: BarRpsActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
