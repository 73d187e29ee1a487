/*
 * Cleanup handle for a disposable effect: when Compose disposes the effect, dispose calls onLeave
 * on the actions object.
 */
package com.dorbevan.tastytown.ui.market

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.market.actions.ReserveActions

class LeaveOnDispose(
    private val actions: ReserveActions
) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
