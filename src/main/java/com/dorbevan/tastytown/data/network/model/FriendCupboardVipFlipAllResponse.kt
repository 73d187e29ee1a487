/*
 * Holds the decoded reply to a bulk cupboard flip on a friend's restaurant: per-flip results, the
 * slots afterward, the player's stamina and gold, rewards, and why flipping stopped.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still succeeds when the payload omits a key, leaving
 * zero, an empty string or an empty list.
 */
@Serializable
data class FriendCupboardVipFlipAllResponse(
    val friendId: Long = 0,
    val ownerRestId: Long = 0,
    val results: List<FriendCupboardFlipResultResponse> = emptyList(),
    val slots: List<FriendCupboardSlotResponse> = emptyList(),
    val currentStamina: Long = 0,
    val currentGold: Long = 0,
    val flippedCount: Int = 0,
    val stopReason: String = "",
    val message: String = "",
    val messageContent: TownTextContentDto = TownTextContentDto(),
    val rewards: List<FriendCupboardRewardNotificationResponse> = emptyList(),
)
