/*
 * Effect result that calls actions.onLeave when Compose disposes the effect, on leaving
 * composition or a key change.
 */
package com.dorbevan.tastytown.ui.medal

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.medal.actions.MedalActions

internal class OnLeaveDisposable(
    private val actions: MedalActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
