/*
 * Turns one FriendActions receiver into a callback that takes a FriendSearchFilter and returns
 * Unit.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchFilter

private class ApplyFriendSearchFilterReference(
    private val receiver: FriendActions,
) : Function1<FriendSearchFilter, Unit> {
    override fun invoke(p1: FriendSearchFilter) {
        // Passes the filter unchanged, always to the same bound receiver.
        receiver.applyFriendSearchFilter(p1)
    }
}
