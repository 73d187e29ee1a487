/*
 * Adapts FriendActions into a no-argument callback that opens the market work rules dialog.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class OpenMarketWorkRulesDialogAction(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.openMarketWorkRulesDialog()
    }
}
