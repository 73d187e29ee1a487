/*
 * Adapts FriendActions.loadMoreFriendRequests into a () -> Unit object that calls it on each
 * invocation.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class LoadMoreRequestsAction(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.loadMoreFriendRequests()
    }
}
