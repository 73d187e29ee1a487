package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

/**
 * Keeps no state of its own; each invocation simply forwards to the shared actions.
 */
internal class CloseClassroomJoinDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.closeClassroomJoinDialog()
}
