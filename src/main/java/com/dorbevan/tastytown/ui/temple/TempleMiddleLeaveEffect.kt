/*
 * Effect result that calls the middle temple actions' leave handler whenever Compose disposes the
 * effect.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.temple.actions.TempleMiddleActions

private class TempleMiddleLeaveEffect(
    private val actions: TempleMiddleActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
