package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * Holds only the actions reference; each invocation forwards once, with no state kept.
 */
internal class CloseClassroomJoinDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.closeClassroomJoinDialog()
    }
}
