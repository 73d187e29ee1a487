package com.dorbevan.tastytown.ui.settings.state

/**
 * The text badge a settings row may carry. No row sets one yet.
 */
data class SettingsRowBadgeUi(
    val text: String,
)
