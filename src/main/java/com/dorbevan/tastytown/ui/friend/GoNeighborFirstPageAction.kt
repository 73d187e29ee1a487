/*
 * Turns FriendActions into a zero-argument callback that asks for the first neighbor page on each
 * call.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

internal class GoNeighborFirstPageAction(private val actions: FriendActions) : () -> Unit {
    override fun invoke() {
        actions.goNeighborFirstPage()
    }
}
