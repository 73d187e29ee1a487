/*
 * Ties TownMoveActions.onLeave to Compose disposal, so onLeave runs when the owning
 * DisposableEffect is disposed.
 */
package com.dorbevan.tastytown.ui.townmove

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.townmove.actions.TownMoveActions

internal class LeaveOnDispose(private val actions: TownMoveActions) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
