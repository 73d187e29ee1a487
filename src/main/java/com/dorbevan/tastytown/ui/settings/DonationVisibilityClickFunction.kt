/*
 * No-argument callback that delegates each invocation to SettingsActions.onDonationVisibilityClick
 * and keeps no state of its own.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class DonationVisibilityClickFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onDonationVisibilityClick()
    }
}
