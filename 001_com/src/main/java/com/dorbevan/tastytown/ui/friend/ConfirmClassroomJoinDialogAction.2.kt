package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * Invoking twice calls confirmClassroomJoinDialog twice; this wrapper does nothing to guard
 * against repeats.
 */
internal class ConfirmClassroomJoinDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.confirmClassroomJoinDialog()
    }
}
