/*
 * Two notification tabs; unlike the entry type, this enum has no None value.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class FriendNotificationTab {
    Requests,
    ReturnLikes,
}
