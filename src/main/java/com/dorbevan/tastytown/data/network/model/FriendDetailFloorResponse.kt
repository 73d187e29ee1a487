/*
 * A floor with its number, opened flag and seats; the defaults give a closed floor 1 with no
 * seats.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendDetailFloorResponse(
    val floorNo: Int = 1,
    val opened: Boolean = false,
    val seats: List<FriendDetailSeatResponse> = emptyList(),
)
