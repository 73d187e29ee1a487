/*
 * Turns a FriendActions receiver into a no-argument function that calls goFriendLastPage when
 * invoked.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class GoFriendLastPageReference(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.goFriendLastPage()
    }
}
