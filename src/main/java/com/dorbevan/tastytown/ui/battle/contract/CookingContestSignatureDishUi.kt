/*
 * Immutable dish value; with no arguments it holds empty text and is unavailable.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestSignatureDishUi(
    val displayText: String = "",
    val iconUrl: String = "",
    val available: Boolean = false
)
