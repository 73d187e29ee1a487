/*
 * Turns the close call for the chef battle challenge post dialog into no-argument function
 * objects, one for FriendDetailActions and one for NeighborDetailActions.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

internal class CloseChefBattleChallengePostDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.closeChefBattleChallengePostDialog()
}

/**
 * The neighbor variant, with a block body that only forwards the same close call to
 * NeighborDetailActions.
 */
internal class NeighborCloseChefBattleChallengePostDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.closeChefBattleChallengePostDialog()
    }
}
