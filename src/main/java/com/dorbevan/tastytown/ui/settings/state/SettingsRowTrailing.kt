/*
 * Closed set of widgets shown at a settings row's end: an arrow or a toggle.
 */
package com.dorbevan.tastytown.ui.settings.state

sealed interface SettingsRowTrailing {
    data object Arrow : SettingsRowTrailing

    data class Toggle(
        val checked: Boolean
    ) : SettingsRowTrailing
}
