/*
 * Five top tabs, declared with Friends first and Staff last.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class FriendRestaurantTopTab {
    Friends,
    Neighbors,
    Hire,
    Work,
    Staff,
}
