/*
 * Holds a FriendActions receiver and, each time it is invoked, calls dismissStaffInfoDialog on it.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class DismissStaffInfoDialogReference(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.dismissStaffInfoDialog()
    }
}
