/*
 * Turns the buy-chef-battle-challenge-post call into no-argument function objects, one for each
 * actions interface, and each only forwards the call.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

internal class BuyChefBattleChallengePostAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.buyChefBattleChallengePost()
}

/**
 * Does the same forwarding as the class above, but to a NeighborDetailActions receiver instead of
 * FriendDetailActions.
 */
internal class NeighborBuyChefBattleChallengePostAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.buyChefBattleChallengePost()
    }
}
