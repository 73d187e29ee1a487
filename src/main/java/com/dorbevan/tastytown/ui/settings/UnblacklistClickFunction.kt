/*
 * Adapts SettingsActions to a (Long) -> Unit function; each invoke passes its id to
 * onUnblacklistClick unchanged.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class UnblacklistClickFunction(
    private val receiver: SettingsActions,
) : (Long) -> Unit {
    override fun invoke(p1: Long) {
        receiver.onUnblacklistClick(p1)
    }
}
