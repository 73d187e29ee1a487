package com.dorbevan.tastytown.ui.settings.state

/** What confirming the generic settings dialog does. */
enum class SettingsDialogConfirmAction {
    EnableDonationVisibility,
    DisableDonationVisibility,
    ClearCache,
    Logout,
}
