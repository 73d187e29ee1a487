/*
 * Groups request notification UI items with a handled count and a toast from an accept-all action.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi

data class FriendRequestAcceptAllResult(
    val items: List<FriendRequestNotificationUi>,
    val handledCount: Int,
    val toast: String,
)
