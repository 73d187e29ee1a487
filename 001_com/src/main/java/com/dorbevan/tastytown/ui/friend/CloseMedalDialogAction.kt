package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

/**
 * Adapts closeMedalDialog to a no-argument callback that holds no dialog state.
 */
private class CloseMedalDialogAction(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.closeMedalDialog()
    }
}
