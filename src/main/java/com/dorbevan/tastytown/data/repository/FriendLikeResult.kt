/*
 * Carries a like outcome: the restId, the resulting liked flag and like count, a toast and reward
 * items.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi

data class FriendLikeResult(
    val restId: Long,
    val liked: Boolean,
    val likeCount: Int,
    val toast: String,
    val rewards: List<RewardNotificationItemUi>,
)
