/*
 * Serves as the cleanup result of a Compose DisposableEffect, so when Compose disposes the effect
 * it calls onLeave on the neighbor detail actions.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

class LeaveOnDispose(private val actions: NeighborDetailActions) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
