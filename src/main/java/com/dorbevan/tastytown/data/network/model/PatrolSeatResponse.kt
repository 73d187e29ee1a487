/*
 * Decodable per-seat data; absent JSON keys fall back to defaults, such as seat number 1 and type
 * EMPTY.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PatrolSeatResponse(
    val seatNo: Int = 1,
    val seatType: String = "EMPTY",
    val iconUrl: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = ""
)
