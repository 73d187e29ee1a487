/*
 * Decoded floor of a patrol response with its seats; absent JSON keys default to an open floor 1.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PatrolFloorResponse(
    val floorNo: Int = 1,
    val opened: Boolean = true,
    val unlockHint: String = "",
    val unlockSubtitle: String = "",
    val seats: List<PatrolSeatResponse> = emptyList(),
)
