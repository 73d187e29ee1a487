/*
 * Three staff sources: Self, Market and Friend.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class StaffSource {
    Self,
    Market,
    Friend,
}
