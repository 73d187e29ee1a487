/*
 * Adapts a FriendActions receiver into a no-argument function whose every invoke forwards to
 * dismissStaffFireConfirmation.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class DismissStaffFireConfirmationRef2(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.dismissStaffFireConfirmation()
    }
}
