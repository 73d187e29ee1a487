/*
 * Turns SettingsActions into a (Long) -> Unit callback that hands its Long argument unchanged to
 * onBlacklistUserClick.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class BlacklistUserClickFunction(
    private val receiver: SettingsActions,
) : (Long) -> Unit {
    override fun invoke(p1: Long) {
        receiver.onBlacklistUserClick(p1)
    }
}
