/*
 * Turns a FriendActions receiver into a no-argument function that calls goFriendPrevPage when
 * invoked.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class GoFriendPrevPageReference(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.goFriendPrevPage()
    }
}
