package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 일괄 수락 응답입니다.
 * 처리 후 목록과 서버가 지정한 토스트 메시지를 내려줍니다.
 */
@Serializable
data class FriendNotificationAcceptAllResponse(
    val items: List<FriendRequestNotificationResponse> = emptyList(),
    val handledCount: Int = 0,
    val toast: String = ""
)
