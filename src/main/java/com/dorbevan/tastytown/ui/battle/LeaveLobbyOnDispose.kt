/*
 * Result for a Compose DisposableEffect that calls the lobby actions' onLeave when the effect is
 * disposed.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

internal class LeaveLobbyOnDispose(
    private val actions: BattleLobbyActions,
) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
