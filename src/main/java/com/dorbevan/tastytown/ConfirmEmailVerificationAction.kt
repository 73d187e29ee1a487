/*
 * Forwards a click to confirm email verification to the given settings actions when invoked.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

class ConfirmEmailVerificationAction(private val actions: SettingsActions) : () -> Unit {
    override fun invoke() = actions.onConfirmEmailVerificationClick()
}
