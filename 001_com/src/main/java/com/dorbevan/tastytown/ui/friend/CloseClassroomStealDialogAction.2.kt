package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * Plain () -> Unit, so it can serve directly as a dialog's dismiss callback.
 */
internal class CloseClassroomStealDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.closeClassroomStealDialog()
    }
}
