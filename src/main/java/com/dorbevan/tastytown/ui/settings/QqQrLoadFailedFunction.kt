/*
 * No-argument callback that reports each invocation to SettingsActions.onQqQrLoadFailed and keeps
 * no state.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class QqQrLoadFailedFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onQqQrLoadFailed()
    }
}
