/*
 * Turns the confirm call for the chef battle challenge post into no-argument function objects, one
 * per actions interface, with nothing beyond the forwarding.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

internal class ConfirmChefBattleChallengePostAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.confirmChefBattleChallengePost()
}

/**
 * Forwards the same confirm call to NeighborDetailActions instead of FriendDetailActions.
 */
internal class NeighborConfirmChefBattleChallengePostAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.confirmChefBattleChallengePost()
    }
}
