/*
 * Effect result that calls the lower temple actions' leave handler whenever Compose disposes the
 * effect.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.temple.actions.TempleLowerActions

internal class TempleLowerLeaveEffect(
    private val actions: TempleLowerActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
