/*
 * No-argument callback that also routes each invocation to
 * SettingsActions.onDonationVisibilityClick, the same handler DonationVisibilityClickFunction
 * uses.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class ToggleDonationVisibilityClickFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onDonationVisibilityClick()
    }
}
