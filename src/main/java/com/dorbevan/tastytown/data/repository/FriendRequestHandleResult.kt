/*
 * Holds one request notification UI item, a toast, and whether the request was handled.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi

data class FriendRequestHandleResult(
    val item: FriendRequestNotificationUi,
    val toast: String,
    val handled: Boolean,
)
