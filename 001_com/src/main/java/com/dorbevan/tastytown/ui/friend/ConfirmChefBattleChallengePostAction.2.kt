package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * Nothing here stops a repeat call, so any duplicate-confirm guard must live in
 * NeighborDetailActions.
 */
internal class ConfirmChefBattleChallengePostAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.confirmChefBattleChallengePost()
    }
}
