/*
 * Holds one friend-interaction notification decoded with kotlinx.serialization: a player's
 * profile, restaurant, medals, time grouping and like state.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the payload takes its default: no timeBucket
 * falls into "EARLIER", and no level reads as 1.
 */
@Serializable
data class FriendInteractionNotificationResponse(
    val id: String = "",
    val recordId: Long = 0L,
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
    val likedBack: Boolean = false,
    val likeCount: Long = 0L
)
