/*
 * Exposes loadMoreClassroomStudents as a no-argument callback that passes every invocation
 * straight to NeighborDetailActions.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

internal class LoadMoreClassroomStudentsAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.loadMoreClassroomStudents()
    }
}
