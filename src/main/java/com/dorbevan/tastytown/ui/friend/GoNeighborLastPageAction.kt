/*
 * Turns FriendActions into a zero-argument callback that asks for the last neighbor page on each
 * call.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

internal class GoNeighborLastPageAction(private val actions: FriendActions) : () -> Unit {
    override fun invoke() {
        actions.goNeighborLastPage()
    }
}
