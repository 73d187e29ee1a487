/*
 * Adapts FriendActions.onNavigateUp into a no-argument callback object.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class NavigateUpAction(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
