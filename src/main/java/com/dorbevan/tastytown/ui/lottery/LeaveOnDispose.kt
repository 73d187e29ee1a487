/*
 * Calls the scratch card actions' onLeave when a Compose disposable effect is disposed.
 */
package com.dorbevan.tastytown.ui.lottery

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.lottery.actions.ScratchCardActions

class LeaveOnDispose(private val actions: ScratchCardActions) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
