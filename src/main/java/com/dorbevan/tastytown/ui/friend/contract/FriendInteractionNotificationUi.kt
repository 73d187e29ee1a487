/*
 * Immutable row model for one friend interaction notification, combining the other player's
 * profile, restaurant and medals with time and like-back status.
 */
package com.dorbevan.tastytown.ui.friend.contract

import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi

/**
 * timeBucket uses the same enum as the section model's bucket.
 */
data class FriendInteractionNotificationUi(
    val id: String,
    val recordId: Long,
    val restId: Long,
    val playerId: Long,
    val nickname: String,
    val avatarUrl: String,
    val avatarFrameUrl: String,
    val level: Int,
    val isOpen: Boolean,
    val restaurantName: String,
    val medals: List<MedalPublicWallItemUi>,
    val timeLabel: String,
    val timeBucket: FriendRequestTimeBucket,
    val likedBack: Boolean,
    val likeCount: Int,
)
