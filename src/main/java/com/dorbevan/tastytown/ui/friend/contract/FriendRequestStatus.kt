/*
 * Four request states, declared in the order Pending, Accepted, Rejected, Expired.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class FriendRequestStatus {
    Pending,
    Accepted,
    Rejected,
    Expired,
}
