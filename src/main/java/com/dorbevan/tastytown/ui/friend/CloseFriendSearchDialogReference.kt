/*
 * Binds one FriendActions receiver as a no-argument callback; each invoke calls
 * closeFriendSearchDialog on it.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class CloseFriendSearchDialogReference(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.closeFriendSearchDialog()
    }
}
