/*
 * Ten-value enum naming the settings row acted on, holding no data.
 */
package com.dorbevan.tastytown.ui.settings.state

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
