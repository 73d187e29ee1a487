package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

/**
 * Holds only actions; confirm behaviour is decided entirely by FriendDetailActions.
 */
internal class ConfirmChefBattleChallengePostAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.confirmChefBattleChallengePost()
}
