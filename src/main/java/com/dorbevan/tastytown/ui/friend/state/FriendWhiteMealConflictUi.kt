/*
 * Immutable value holding two restaurant ids, seat, elapsed hours and minutes, recoverable energy,
 * energy with a default limit of 100, message, button labels and a submitting flag; every field
 * has a default.
 */
package com.dorbevan.tastytown.ui.friend.state

data class FriendWhiteMealConflictUi(
    val targetRestId: Long = 0L,
    val friendRestId: Long = 0L,
    val restaurantName: String = "好友餐厅",
    val seatNo: Int = 0,
    val elapsedHours: Int = 0,
    val elapsedMinutes: Int = 0,
    val recoverableEnergy: Long = 0L,
    val energy: Int = 0,
    val energyLimit: Int = 100,
    val message: String = "",
    val cancelText: String = "取消",
    val confirmText: String = "立即结束",
    val submitting: Boolean = false
)
