/*
 * Turns the confirm call for the classroom steal dialog into no-argument function objects, one per
 * actions interface, with no logic of their own.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

internal class ConfirmClassroomStealDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.confirmClassroomStealDialog()
}

/**
 * Forwards the same confirm call to NeighborDetailActions instead of FriendDetailActions.
 */
internal class NeighborConfirmClassroomStealDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.confirmClassroomStealDialog()
    }
}
