/*
 * Groups interaction notification UI items with a handled count, a toast and reward notification
 * items as one return-like-all outcome.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi

data class FriendReturnLikeAllResult(
    val items: List<FriendInteractionNotificationUi>,
    val handledCount: Int,
    val toast: String,
    val rewards: List<RewardNotificationItemUi>,
)
