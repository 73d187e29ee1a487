/*
 * Serves as a Compose DisposableEffect result, so onLeave runs when the effect leaves composition
 * or restarts on changed keys.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class SettingsLeaveDisposable(private val actions: SettingsActions) : DisposableEffectResult {
    override fun dispose() { actions.onLeave() }
}
