/*
 * Three cabinet states; an exhaustive when must handle Flippable, Flipped and Disabled.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class FriendCabinetStatus {
    Flippable,
    Flipped,
    Disabled,
}
