/*
 * Four time buckets, declared from JustNow through Today and Yesterday to Earlier.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class FriendRequestTimeBucket {
    JustNow,
    Today,
    Yesterday,
    Earlier,
}
