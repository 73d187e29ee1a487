/*
 * Wraps SettingsActions.onDialogDismiss as a no-argument function; each invocation forwards
 * exactly once.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

private class SettingsDialogDismissSecond(private val actions: SettingsActions) : () -> Unit {
    override fun invoke() { actions.onDialogDismiss() }
}
