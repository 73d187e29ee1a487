/*
 * Serializable reply to placing a cockroach, holding the toast text, today's placed, limit and
 * remaining counts, and a seat; any missing keys take the declared defaults.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendDetailPlaceCockroachResponse(
    val toast: String = "",
    val placedToday: Int = 0,
    val dailyLimit: Int = 0,
    val remainingToday: Int = 0,
    val seat: FriendDetailSeatResponse = FriendDetailSeatResponse()
)
