/*
 * Wraps a FriendActions receiver as a no-argument function that calls closeMedalDialog on each
 * invoke.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class CloseMedalDialogReference(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.closeMedalDialog()
    }
}
