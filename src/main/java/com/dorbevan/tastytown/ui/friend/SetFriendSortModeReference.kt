/*
 * Binds one FriendActions receiver as a one-argument callback; each invoke passes the
 * FriendSortMode straight to setFriendSortMode.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendSortMode

private class SetFriendSortModeReference(
    private val receiver: FriendActions,
) : Function1<FriendSortMode, Unit> {
    override fun invoke(p1: FriendSortMode) {
        receiver.setFriendSortMode(p1)
    }
}
