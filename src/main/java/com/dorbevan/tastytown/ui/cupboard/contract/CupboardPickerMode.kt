package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * Pick chooses items from the player's own cupboard; Swap browses a friend's cupboard to swap.
 */
enum class CupboardPickerMode {
    Pick,
    Swap,
}
