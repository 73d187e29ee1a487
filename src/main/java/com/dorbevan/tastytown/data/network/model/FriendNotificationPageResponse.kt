/*
 * Holds one page of friend notifications, with request items, interaction items and paging figures
 * that describe only the request list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Missing item lists decode as empty, but every numeric or boolean field is required, so decoding
 * fails without them.
 */
@Serializable
data class FriendNotificationPageResponse(
    val requestItems: List<FriendRequestNotificationResponse> = emptyList(),
    val interactionItems: List<FriendInteractionNotificationResponse> = emptyList(),
    val requestPage: Int,
    val requestPageSize: Int,
    val requestTotalCount: Int,
    val requestHasMore: Boolean,
    val pendingRequestCount: Int
)
