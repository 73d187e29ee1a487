/*
 * No-argument callback that forwards every invocation to SettingsActions.onEmailVerificationClick
 * and keeps no state of its own.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class EmailVerificationClickFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onEmailVerificationClick()
    }
}
