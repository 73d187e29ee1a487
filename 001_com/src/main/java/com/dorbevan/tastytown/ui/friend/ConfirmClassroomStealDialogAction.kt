package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

/**
 * Any guard against a second confirm must live in FriendDetailActions, not here.
 */
internal class ConfirmClassroomStealDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.confirmClassroomStealDialog()
}
