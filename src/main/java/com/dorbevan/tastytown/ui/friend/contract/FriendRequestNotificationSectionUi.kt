/*
 * Holds one list section of request notifications sharing a time bucket and pending state.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class FriendRequestNotificationSectionUi(
    val bucket: FriendRequestTimeBucket,
    val pending: Boolean,
    val items: List<FriendRequestNotificationUi>
)
