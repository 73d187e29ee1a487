/*
 * Turns FriendActions into a zero-argument callback that steps back to the previous neighbor page
 * on each call.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

internal class GoNeighborPrevPageAction(private val actions: FriendActions) : () -> Unit {
    override fun invoke() {
        actions.goNeighborPrevPage()
    }
}
