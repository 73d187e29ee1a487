/*
 * Acts as a Compose DisposableEffect cleanup result: when Compose disposes the effect, it calls
 * onLeave on the held actions.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

private class OnLeaveDisposable(private val actions: SpecialtyActions) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
