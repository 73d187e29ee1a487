/*
 * Turns a FriendActions receiver into a no-argument function that calls openFriendSearchDialog
 * when invoked.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class OpenFriendSearchDialogReference(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.openFriendSearchDialog()
    }
}
