/*
 * Forwards a chosen FriendNotificationTab to selectFriendNotificationTab; one instance serves
 * every tab because the tab arrives as the argument.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationTab

private class SelectNotificationTabAction(
    private val actions: FriendActions,
) : (FriendNotificationTab) -> Unit {
    override fun invoke(tab: FriendNotificationTab) {
        actions.selectFriendNotificationTab(tab)
    }
}
