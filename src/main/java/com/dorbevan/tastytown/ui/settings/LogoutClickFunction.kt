/*
 * No-argument callback that forwards each invocation to SettingsActions.onLogoutClick.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class LogoutClickFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onLogoutClick()
    }
}
