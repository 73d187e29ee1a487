/*
 * A disposal result that calls the darts actions' onLeave when its owning DisposableEffect is
 * disposed.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.bar.actions.BarDartsActions

class DartsLeaveEffect(
    private val actions: BarDartsActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
