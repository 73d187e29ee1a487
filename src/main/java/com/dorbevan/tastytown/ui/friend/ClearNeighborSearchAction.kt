/*
 * Wraps FriendActions as a no-argument function, so each invocation clears the neighbor search.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

internal class ClearNeighborSearchAction(private val actions: FriendActions) : () -> Unit {
    override fun invoke() {
        actions.clearNeighborSearch()
    }
}
