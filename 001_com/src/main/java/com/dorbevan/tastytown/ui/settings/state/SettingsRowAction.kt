package com.dorbevan.tastytown.ui.settings.state

/** What a settings row does when tapped (handled by SettingsActions.onRowClick). */
enum class SettingsRowAction {
    DonationVisibility,
    ChangeEmail,
    ResetPassword,
    Blacklist,
    JoinQq,
    Feedback,
    UserAgreement,
    PrivacyPolicy,
    UpdateInfo,
    AccountCancellation,
}
