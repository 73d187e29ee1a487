/*
 * Adapts FriendActions into a no-argument callback that opens the market broadcast confirm dialog.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class OpenMarketBroadcastConfirmDialogAction(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.openMarketBroadcastConfirmDialog()
    }
}
