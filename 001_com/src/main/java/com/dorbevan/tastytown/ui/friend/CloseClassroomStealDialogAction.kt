package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

/**
 * Repeated invocations each reach the actions object; nothing here deduplicates them.
 */
internal class CloseClassroomStealDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.closeClassroomStealDialog()
}
