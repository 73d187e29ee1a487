/*
 * Decoded network reply carrying a toast text, two gold amounts and a list of seats.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Defaults let missing JSON keys decode as empty text, zero or an empty list.
 */
@Serializable
data class PatrolVipDriveWhiteMealAwayResponse(
    val toast: String = "",
    val goldDelta: Long = 0L,
    val goldCoins: Long = 0L,
    val seats: List<PatrolSeatResponse> = emptyList()
)
