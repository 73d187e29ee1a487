package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 친구 요청 알림 단건 처리 요청입니다.
 * 수락/거절 여부를 서버에 전달합니다.
 */
@Serializable
data class FriendNotificationHandleRequest(
    private val applyNo: Long,
    private val accepted: Boolean
)
