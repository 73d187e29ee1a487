package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * Repeated taps each reach buyChefBattleChallengePost, since nothing here blocks a second
 * invocation.
 */
internal class BuyChefBattleChallengePostAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.buyChefBattleChallengePost()
    }
}
