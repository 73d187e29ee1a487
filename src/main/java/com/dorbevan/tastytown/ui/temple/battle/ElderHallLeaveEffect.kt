/*
 * Acts as a DisposableEffect result whose dispose calls onLeave, so the action runs when the
 * effect leaves composition or its keys change.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.temple.actions.ElderHallActions

private class ElderHallLeaveEffect(
    private val actions: ElderHallActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
