/*
 * Three possible results of a cupboard flip: Food, Trap or Empty.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class FriendCupboardFlipResultType {
    Food,
    Trap,
    Empty,
}
