/*
 * Two notification entry kinds plus None, a value FriendNotificationTab does not have.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class FriendNotificationEntryType {
    Requests,
    ReturnLikes,
    None,
}
