package com.dorbevan.tastytown.ui.settings.state

/** Email verification state shown on the settings page. */
enum class SettingsEmailVerificationStatus { Pending, Verified, Unverified }
