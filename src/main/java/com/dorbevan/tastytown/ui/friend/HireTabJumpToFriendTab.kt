/*
 * No-argument callback that switches the friend restaurant top tab to Friends through the shared
 * actions.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab

private class HireTabJumpToFriendTab(
    private val actions: FriendActions,
) : () -> Unit {
    override fun invoke() {
        actions.selectFriendRestaurantTopTab(FriendRestaurantTopTab.Friends)
    }
}
