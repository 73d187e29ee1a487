/*
 * Click handler bound to one blacklisted user; it passes that user's id to the unblacklist
 * callback.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi

internal class BlacklistUnblacklistClickAction(
    private val onUnblacklistClick: (Long) -> Unit,
    private val item: BlacklistedUserUi
) : () -> Unit {

    override fun invoke() {
        onUnblacklistClick(item.userId)
    }
}
