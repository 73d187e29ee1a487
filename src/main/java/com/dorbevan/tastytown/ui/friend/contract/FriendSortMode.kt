/*
 * Two sort modes for friends: by level or by flip time.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class FriendSortMode {
    ByLevel,
    ByFlipTime,
}
