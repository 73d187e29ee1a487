/*
 * Binds one friend request to a no-argument callback that opens its profile through FriendActions
 * with true as the second argument; the unflagged variant passes false.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi

private class OpenFriendRequestProfileFlaggedAction(
    private val actions: FriendActions,
    private val request: FriendRequestNotificationUi,
) : () -> Unit {
    override fun invoke() {
        actions.openFriendRequestProfile(request.id, true)
    }
}
