package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 친구알림 좋아요 맞좋아요 전체 요청 request body
 */
@Serializable
data class FriendNotificationReturnLikeAllRequest(
    val targetRestIdList: List<Long>
)
