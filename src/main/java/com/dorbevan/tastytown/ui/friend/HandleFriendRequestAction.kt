/*
 * Binds one friend request to a no-argument callback calling handleFriendRequest with its id and
 * false; the Flagged variant passes true.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi

private class HandleFriendRequestAction(
    private val actions: FriendActions,
    private val request: FriendRequestNotificationUi,
) : () -> Unit {
    override fun invoke() {
        actions.handleFriendRequest(request.id, false)
    }
}
