/*
 * Adapts SettingsActions to a (String) -> Unit function; each invoke passes its text to
 * onConfirmPasswordChange unchanged.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class ConfirmPasswordChangeFunction(
    private val receiver: SettingsActions,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.onConfirmPasswordChange(p1)
    }
}
