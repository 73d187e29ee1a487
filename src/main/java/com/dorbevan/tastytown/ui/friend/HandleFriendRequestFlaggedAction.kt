/*
 * Binds one friend request to a no-argument callback calling handleFriendRequest with its id and
 * true; the unflagged variant passes false.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi

private class HandleFriendRequestFlaggedAction(
    private val actions: FriendActions,
    private val request: FriendRequestNotificationUi,
) : () -> Unit {
    override fun invoke() {
        actions.handleFriendRequest(request.id, true)
    }
}
