/*
 * Two no-argument callbacks that each forward to closeMedalDialog, one on FriendActions and one on
 * NeighborDetailActions.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

private class CloseMedalDialogAction(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.closeMedalDialog()
    }
}

/**
 * Internal rather than private, so code elsewhere in the module can construct it, not just this
 * file.
 */
internal class NeighborCloseMedalDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.closeMedalDialog()
    }
}
