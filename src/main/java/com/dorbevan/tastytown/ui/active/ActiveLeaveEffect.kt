/*
 * Effect cleanup that calls onLeave on the shared actions when the owning disposable effect is
 * disposed.
 */
package com.dorbevan.tastytown.ui.active

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.active.actions.ActiveActions

class ActiveLeaveEffect(
    private val callbacks: ActiveActions,
) : DisposableEffectResult {
    override fun dispose() {
        callbacks.onLeave()
    }
}
