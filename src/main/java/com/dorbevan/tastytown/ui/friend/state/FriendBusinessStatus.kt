/*
 * Enum with exactly two states, Open and Closed, and nothing else.
 */
package com.dorbevan.tastytown.ui.friend.state

enum class FriendBusinessStatus {
    Open,
    Closed,
}
