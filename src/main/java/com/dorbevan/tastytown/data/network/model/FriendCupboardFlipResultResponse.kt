/*
 * Serializable result of flipping one cupboard slot: the updated slot, an optional reward, a trap
 * flag with gold lost, and message text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts payloads that omit keys; only reward defaults
 * to null.
 */
@Serializable
data class FriendCupboardFlipResultResponse(
    val slotNo: Int = 0,
    val resultType: String = "",
    val resultImageUrl: String = "",
    val slot: FriendCupboardSlotResponse = FriendCupboardSlotResponse(),
    val reward: FriendCupboardRewardResponse? = null,
    val trapHit: Boolean = false,
    val goldLoss: Long = 0,
    val message: String = "",
    val messageContent: TownTextContentDto = TownTextContentDto(),
    val rewards: List<FriendCupboardRewardNotificationResponse> = emptyList()
)
