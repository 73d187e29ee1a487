/*
 * Adapts SettingsActions to a plain callback. Every invoke triggers onBlacklistLoadMore, and
 * repeated calls are not guarded against here.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class BlacklistLoadMoreFunction(
    private val receiver: SettingsActions,
) : () -> Unit {
    override fun invoke() {
        receiver.onBlacklistLoadMore()
    }
}
