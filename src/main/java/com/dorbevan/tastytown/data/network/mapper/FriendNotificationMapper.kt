/*
 * Converts friend-notification network responses into UI contract objects for the friend screen. A
 * page response is merged into the caller's current FriendNotificationUiState through copy, and
 * each request and interaction item in it goes through its own toContract. Two private string
 * parsers turn wire codes into time-bucket and request-status enums, falling back to a default for
 * unknown codes. Blank ids and names get fallbacks, and numeric fields are clamped so the UI never
 * receives a level below 1 or a like count outside the Int range.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.FriendInteractionNotificationResponse
import com.dorbevan.tastytown.data.network.model.FriendNotificationPageResponse
import com.dorbevan.tastytown.data.network.model.FriendRequestNotificationResponse
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationUiState
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestStatus
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestTimeBucket

// Replaces every field except the first with the loaded page and resets the loading/error flags.
fun FriendNotificationPageResponse.toContract(current: FriendNotificationUiState): FriendNotificationUiState =
    current.copy(
        requestItems = requestItems.map { it.toContract() },
        interactionItems = interactionItems.map { it.toContract() },
        pendingRequestCount = pendingRequestCount,
        requestPage = requestPage,
        requestPageSize = requestPageSize,
        requestTotalCount = requestTotalCount,
        requestHasMore = requestHasMore,
        loading = false,
        error = null,
        requestLoadingMore = false,
        requestLoadMoreError = null,
        initialized = true,
        handlingApplyNos = emptySet(),
        returningLikeRestIds = emptySet()
    )

/**
 * When id is blank, a key is built from applyNo instead, so applyNo "A7" yields "friend_apply_A7"
 * and rows still get a non-blank id. A blank nickname or restaurant name falls back to fixed
 * placeholder text. A level of 0 or below becomes 1.
 */
fun FriendRequestNotificationResponse.toContract(): FriendRequestNotificationUi =
    FriendRequestNotificationUi(
        id = id.ifBlank { "friend_apply_$applyNo" },
        applyNo = applyNo,
        restId = restId,
        playerId = playerId,
        nickname = nickname.ifBlank { "好友玩家" },
        avatarUrl = avatarUrl,
        avatarFrameUrl = avatarFrameUrl,
        level = level.coerceAtLeast(1),
        isOpen = isOpen,
        restaurantName = restaurantName.ifBlank { "好友小馆" },
        medals = medals.map { it.toMedalPublicWallItemUi() },
        timeLabel = timeLabel,
        timeBucket = timeBucket.toTimeBucket(),
        requestStatus = requestStatus.toRequestStatus(),
        handledAt = handledAt
    )

/**
 * This mirrors the request mapping, but a blank id is built from recordId, so recordId 42 gives
 * "friend_like_42". likeCount is a Long that is clamped into 0..Int.MAX_VALUE before toInt, so -3
 * becomes 0 and 5000000000 becomes 2147483647 instead of wrapping around.
 */
fun FriendInteractionNotificationResponse.toContract(): FriendInteractionNotificationUi =
    FriendInteractionNotificationUi(
        id = id.ifBlank { "friend_like_$recordId" },
        recordId = recordId,
        restId = restId,
        playerId = playerId,
        nickname = nickname.ifBlank { "好友玩家" },
        avatarUrl = avatarUrl,
        avatarFrameUrl = avatarFrameUrl,
        level = level.coerceAtLeast(1),
        isOpen = isOpen,
        restaurantName = restaurantName.ifBlank { "好友小馆" },
        medals = medals.map { it.toMedalPublicWallItemUi() },
        timeLabel = timeLabel,
        timeBucket = timeBucket.toTimeBucket(),
        likedBack = likedBack,
        likeCount = likeCount.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
    )

/**
 * Matching is exact and case-sensitive. Any other string, including "today" or an empty one, maps
 * to Earlier.
 */
private fun String.toTimeBucket(): FriendRequestTimeBucket =
    when (this) {
        "JUST_NOW" -> FriendRequestTimeBucket.JustNow
        "TODAY" -> FriendRequestTimeBucket.Today
        "YESTERDAY" -> FriendRequestTimeBucket.Yesterday
        else -> FriendRequestTimeBucket.Earlier
    }

/**
 * Only the three exact uppercase codes are recognised. Every other value, including "pending" or
 * an empty string, maps to Expired.
 */
private fun String.toRequestStatus(): FriendRequestStatus =
    when (this) {
        "PENDING" -> FriendRequestStatus.Pending
        "ACCEPTED" -> FriendRequestStatus.Accepted
        "REJECTED" -> FriendRequestStatus.Rejected
        else -> FriendRequestStatus.Expired
    }
