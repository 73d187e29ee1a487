/*
 * Result of placing a cockroach: a toast, today's placed, limit and remaining counts, and the
 * updated seat.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatUi

data class FriendDetailPlaceCockroachData(
    val toast: String,
    val placedToday: Int,
    val dailyLimit: Int,
    val remainingToday: Int,
    val seat: FloorSeatUi,
)
