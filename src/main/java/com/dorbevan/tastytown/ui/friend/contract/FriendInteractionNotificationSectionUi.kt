/*
 * Groups interaction notifications under one time bucket for sectioned display.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class FriendInteractionNotificationSectionUi(
    val bucket: FriendRequestTimeBucket,
    val items: List<FriendInteractionNotificationUi>,
)
