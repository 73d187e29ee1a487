/*
 * Decodes an incoming bonus's description and its duration in hours. Absent keys default to empty
 * text and 0.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffHireIncomingBonusResponse(
    val description: String = "",
    val durationHours: Int = 0,
)
