/*
 * Compose calls dispose when the disposable effect leaves composition or restarts, and this result
 * forwards that to GemShopActions.onLeave.
 */
package com.dorbevan.tastytown.ui.gemshop

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions

class LeaveOnDispose(private val actions: GemShopActions) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
