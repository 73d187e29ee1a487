/*
 * No-argument callback that asks actions to refresh the hire tab on each invocation.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class HireTabRefreshHireTab(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.refreshHireTab()
    }
}
