/*
 * Adapts SettingsActions.onDonationVisibilityConfirm to a no-argument function, forwarding each
 * invocation once to it.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

private class SettingsDonationVisibilityConfirm(private val actions: SettingsActions) : () -> Unit {
    override fun invoke() { actions.onDonationVisibilityConfirm() }
}
