package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** 친구 차단 응답 (blocked / removedFriend / toast). */
@Serializable
data class FriendBlockResponse(
    val restId: Long = 0L,
    val blockedUserId: Long = 0L,
    val blocked: Boolean = false,
    val removedFriend: Boolean = false,
    val toast: String = "",
)
