/*
 * Holds one friend request ready for display: the applicant's profile and medals, when it arrived,
 * and its handling status.
 */
package com.dorbevan.tastytown.ui.friend.contract

import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi

/**
 * handledAt is nullable, so readers must handle it being absent.
 */
data class FriendRequestNotificationUi(
    val id: String,
    val applyNo: Long,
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
    val requestStatus: FriendRequestStatus,
    val handledAt: String?
)
