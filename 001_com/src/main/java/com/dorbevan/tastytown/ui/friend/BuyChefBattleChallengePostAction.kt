package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

/**
 * Takes no arguments; whatever the purchase needs must come from FriendDetailActions.
 */
internal class BuyChefBattleChallengePostAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.buyChefBattleChallengePost()
}
