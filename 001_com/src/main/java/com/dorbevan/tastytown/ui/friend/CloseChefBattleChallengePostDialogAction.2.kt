package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * Stateless forwarder; reusing one instance across recompositions behaves the same as making new
 * ones.
 */
internal class CloseChefBattleChallengePostDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.closeChefBattleChallengePostDialog()
    }
}
