/*
 * The states a gift pack's button can be in.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class GiftPackButtonState {
    KnowIt,
    Claimed,
    Claimable,
}
