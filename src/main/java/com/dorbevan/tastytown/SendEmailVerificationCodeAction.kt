/*
 * Forwards a click to send an email verification code to the given settings actions.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

class SendEmailVerificationCodeAction(private val actions: SettingsActions) : () -> Unit {
    override fun invoke() = actions.onSendEmailVerificationCodeClick()
}
