/*
 * Turns a per-request content-type lambda into a lookup by list index.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi

private class FriendItemContentTypeFunction(
    private val contentType: (FriendRequestNotificationUi) -> Any?,
    private val items: List<FriendRequestNotificationUi>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
