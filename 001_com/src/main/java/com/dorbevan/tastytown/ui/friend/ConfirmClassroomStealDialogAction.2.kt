package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * Each invocation forwards straight to confirmClassroomStealDialog, with no check or state kept
 * here.
 */
internal class ConfirmClassroomStealDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.confirmClassroomStealDialog()
    }
}
