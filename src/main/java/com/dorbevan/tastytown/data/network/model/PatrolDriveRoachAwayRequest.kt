/*
 * Serializable request naming a floor and seat by number; both fields are required when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PatrolDriveRoachAwayRequest(
    val floorNo: Int,
    val seatNo: Int,
)
