/*
 * Adapts FriendActions.returnLikeAll into a no-argument callback object holding no per-item state.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class ReturnLikeAllAction(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.returnLikeAll()
    }
}
