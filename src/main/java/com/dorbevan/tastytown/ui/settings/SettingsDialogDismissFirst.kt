/*
 * Adapts SettingsActions.onDialogDismiss to a no-argument function, forwarding one call per
 * invocation.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

private class SettingsDialogDismissFirst(private val actions: SettingsActions) : () -> Unit {
    override fun invoke() { actions.onDialogDismiss() }
}
