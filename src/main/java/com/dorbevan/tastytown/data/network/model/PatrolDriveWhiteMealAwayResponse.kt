/*
 * Decoded response with toast text, gold figures and seat; every field defaults when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PatrolDriveWhiteMealAwayResponse(
    val toast: String = "",
    val goldDelta: Long = 0,
    val goldCoins: Long = 0,
    val seat: PatrolSeatResponse = PatrolSeatResponse()
)
