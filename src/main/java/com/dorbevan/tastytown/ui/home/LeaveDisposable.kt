/*
 * Gives Compose a disposal result that calls actions.onLeave whenever the effect is disposed,
 * whether on leaving composition or on a key change.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.home.actions.RestaurantActivityActions

private class LeaveDisposable(
    private val actions: RestaurantActivityActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
