/*
 * Six-value enum naming a settings confirmation's action, without behaviour.
 */
package com.dorbevan.tastytown.ui.settings.state

enum class SettingsDialogConfirmAction {
    ClearCache,
    Logout,
    ShowDonations,
    HideDonations,
    EnableDonationVisibility,
    DisableDonationVisibility,
}
