/*
 * A () -> Unit callback wrapping the actions; every call forwards to onFlipNextFriendCupboard.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendCupboardActions

private class FriendCupboardFlipNextCupboard(private val actions: FriendCupboardActions) : () -> Unit {
    override fun invoke() = actions.onFlipNextFriendCupboard()
}
