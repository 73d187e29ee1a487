/*
 * A () -> Unit callback holding the actions; each invocation forwards to onReturnFriendRestaurant.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendCupboardActions

private class FriendCupboardReturnRestaurant(private val actions: FriendCupboardActions) : () -> Unit {
    override fun invoke() = actions.onReturnFriendRestaurant()
}
