/*
 * No-argument callback that delegates each invocation to SettingsActions.onGuestBindEmailClick and
 * holds no state itself.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class GuestBindEmailClickFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onGuestBindEmailClick()
    }
}
