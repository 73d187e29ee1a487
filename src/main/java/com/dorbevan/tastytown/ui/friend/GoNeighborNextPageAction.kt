/*
 * Turns FriendActions into a zero-argument callback that advances to the next neighbor page on
 * each call.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

internal class GoNeighborNextPageAction(private val actions: FriendActions) : () -> Unit {
    override fun invoke() {
        actions.goNeighborNextPage()
    }
}
