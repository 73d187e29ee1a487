/*
 * Immutable description and hour count, defaulting to an empty string and zero.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class HireIncomingBonusUi(
    val description: String = "",
    val durationHours: Int = 0
)
