/*
 * Calls actions.onLeave when Compose disposes the effect, as when it leaves composition or its
 * keys change.
 */
package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions

internal class LeaveOnDispose(private val actions: CupboardActions) : DisposableEffectResult {
    override fun dispose() {
        this.actions.onLeave()
    }
}
