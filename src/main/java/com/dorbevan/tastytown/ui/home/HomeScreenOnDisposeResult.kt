/*
 * Compose DisposableEffectResult: when Compose disposes the effect, on leaving composition or key
 * change, dispose calls onLeave on HomeActions.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.home.actions.HomeActions

class HomeScreenOnDisposeResult(
    private val actions: HomeActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
