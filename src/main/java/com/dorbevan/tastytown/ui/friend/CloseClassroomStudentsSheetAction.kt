/*
 * Adapts NeighborDetailActions to a plain no-argument callback; each call only forwards to
 * closeClassroomStudentsSheet.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

internal class CloseClassroomStudentsSheetAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.closeClassroomStudentsSheet()
    }
}
