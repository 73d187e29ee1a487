/*
 * No-argument callback that forwards to actions.openHireHelpDialog on each call.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class HireTabOpenHireHelpDialog(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.openHireHelpDialog()
    }
}
