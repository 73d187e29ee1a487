/*
 * Adapts FriendActions.acceptAllFriendRequests into a no-argument function object usable as a ()
 * -> Unit callback.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class AcceptAllRequestsAction(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.acceptAllFriendRequests()
    }
}
