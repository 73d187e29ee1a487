/*
 * Click handler bound to one blacklisted user; it forwards that user's id to the user click
 * callback.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi

internal class BlacklistUserClickAction(
    private val onUserClick: (Long) -> Unit,
    private val item: BlacklistedUserUi
) : () -> Unit {

    override fun invoke() {
        onUserClick(item.userId)
    }
}
