/*
 * Kitchenware ratings in declaration order; label returns the constant's name unchanged, so SSS
 * displays as SSS.
 */
package com.dorbevan.tastytown.ui.battle.contract

enum class KitchenwareRating {
    D,
    C,
    B,
    A,
    S,
    SS,
    SSS,
    R,
    ;

    val label: String get() = name
}
