package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 친구 요청 단건 처리 응답입니다.
 * 처리 결과와 서버가 지정한 토스트 메시지를 함께 내려줍니다.
 */
@Serializable
data class FriendNotificationHandleResponse(
    val item: FriendRequestNotificationResponse = FriendRequestNotificationResponse(),
    val toast: String = "",
    val handled: Boolean
)
