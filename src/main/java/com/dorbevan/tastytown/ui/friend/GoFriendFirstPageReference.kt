/*
 * Turns a FriendActions receiver into a no-argument function that calls goFriendFirstPage when
 * invoked.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class GoFriendFirstPageReference(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.goFriendFirstPage()
    }
}
