/*
 * Binds one friend request to a no-argument callback that opens its profile through FriendActions
 * with false as the second argument; the Flagged variant passes true.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi

private class OpenFriendRequestProfileAction(
    private val actions: FriendActions,
    private val request: FriendRequestNotificationUi,
) : () -> Unit {
    override fun invoke() {
        actions.openFriendRequestProfile(request.id, false)
    }
}
