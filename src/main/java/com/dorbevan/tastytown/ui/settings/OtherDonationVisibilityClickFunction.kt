/*
 * No-argument callback that, like DonationVisibilityClickFunction, calls
 * SettingsActions.onDonationVisibilityClick on each invocation.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class OtherDonationVisibilityClickFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onDonationVisibilityClick()
    }
}
