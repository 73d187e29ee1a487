/*
 * Serializable data holder for a reply carrying notification items, a handled count, toast text
 * and rewards.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization still decodes JSON that omits any of
 * these keys.
 */
@Serializable
data class FriendNotificationReturnLikeAllResponse(
    val items: List<FriendInteractionNotificationResponse> = emptyList(),
    val handledCount: Int = 0,
    val toast: String = "",
    val rewards: List<FriendLikeRewardResponse> = emptyList(),
)
