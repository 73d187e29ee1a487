/*
 * Like reply; every field has a default, so missing ones decode as zero ids and counts, false and
 * empty lists or texts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendLikeResponse(
    val restId: Long = 0L,
    val liked: Boolean = false,
    val likeCount: Long = 0L,
    val toast: String = "",
    val rewards: List<FriendLikeRewardResponse> = emptyList(),
)
