/*
 * Binds one FriendActions receiver as a no-argument callback; each invoke calls goFriendNextPage
 * on it.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class GoFriendNextPageReference(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.goFriendNextPage()
    }
}
