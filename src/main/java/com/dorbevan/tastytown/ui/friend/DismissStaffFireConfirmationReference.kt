/*
 * Holds a FriendActions receiver and, each time it is invoked, calls dismissStaffFireConfirmation
 * on it, taking no arguments.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class DismissStaffFireConfirmationReference(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.dismissStaffFireConfirmation()
    }
}
