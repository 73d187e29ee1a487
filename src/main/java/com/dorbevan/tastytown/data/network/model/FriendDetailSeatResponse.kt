/*
 * Serializable seat state made of a number, a type and image URLs; missing keys default to seat 1
 * of type EMPTY with blank URLs.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendDetailSeatResponse(
    val seatNo: Int = 1,
    val seatType: String = "EMPTY",
    val iconUrl: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = ""
)
