/*
 * Holds one friend-request notification decoded from the network, combining the requester's public
 * profile, restaurant, medals and the request's handling state.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field except handledAt has a default, so kotlinx serialization can decode payloads that
 * omit fields. timeBucket and requestStatus are plain strings, so unexpected values still decode.
 */
@Serializable
data class FriendRequestNotificationResponse(
    val id: String = "",
    val applyNo: Long = 0L,
    val restId: Long = 0L,
    val playerId: Long = 0L,
    val nickname: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val level: Int = 1,
    val isOpen: Boolean = true,
    val restaurantName: String = "",
    val medals: List<MedalPublicWallItemResponse> = emptyList(),
    val timeLabel: String = "",
    val timeBucket: String = "EARLIER",
    val requestStatus: String = "PENDING",
    val handledAt: String? = null
)
