/*
 * Immutable value whose fields all default, so an empty constructor gives isEating false and
 * zeroed counters.
 */
package com.dorbevan.tastytown.ui.friend.state

data class FriendWhiteMealUi(
    val isEating: Boolean = false,
    val restaurantName: String = "好友餐厅",
    val seatNo: Int = 0,
    val elapsedHours: Int = 0,
    val elapsedMinutes: Int = 0,
    val recoverableEnergy: Long = 0L
)
