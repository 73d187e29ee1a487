/*
 * A () -> Unit callback wrapping the actions; every call forwards to onReturnFriendList.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendCupboardActions

private class FriendCupboardReturnList(private val actions: FriendCupboardActions) : () -> Unit {
    override fun invoke() = actions.onReturnFriendList()
}
