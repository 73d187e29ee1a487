/*
 * A disposal result that calls the cup-guess actions' onLeave when its owning DisposableEffect is
 * disposed.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.bar.actions.BarCupGuessActions

class CupGuessLeaveEffect(
    private val actions: BarCupGuessActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
