/*
 * Result handed back from a DisposableEffect. Compose calls dispose when the effect leaves
 * composition or restarts, and that call is forwarded to actions.onLeave.
 */
package com.dorbevan.tastytown.ui.title

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions

/** DisposableEffect 结束时通知离开称号页。 */
internal class LeaveOnDispose(
    private val actions: RestaurantTitleActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
