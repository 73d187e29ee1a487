package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

/**
 * Usable wherever a plain () -> Unit callback is expected; holds no state itself.
 */
internal class ConfirmClassroomJoinDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.confirmClassroomJoinDialog()
}
