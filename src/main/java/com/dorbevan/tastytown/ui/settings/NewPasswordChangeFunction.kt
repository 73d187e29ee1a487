/*
 * Wraps SettingsActions as a (String) -> Unit that forwards each new-password text unchanged to
 * onNewPasswordChange, including empty strings.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class NewPasswordChangeFunction(
    private val receiver: SettingsActions,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.onNewPasswordChange(p1)
    }
}
