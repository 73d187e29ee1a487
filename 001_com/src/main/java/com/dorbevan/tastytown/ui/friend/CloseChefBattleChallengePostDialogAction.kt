package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

/**
 * Stateless, so a single instance can be reused for every invocation.
 */
internal class CloseChefBattleChallengePostDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.closeChefBattleChallengePostDialog()
}
