/*
 * Turns a per-request key lambda into a lookup by list index.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi

private class FriendItemKeyFunction(
    private val key: (FriendRequestNotificationUi) -> Any,
    private val items: List<FriendRequestNotificationUi>,
) : Function1<Int, Any> {
    /**
     * Index must lie within the bounds of items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
