/*
 * Carries one decoded page of a friend's cupboard; each slot decodes as
 * FriendCupboardSlotResponse.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON keys that are absent decode as zero or empty.
 */
@Serializable
data class FriendCupboardPageResponse(
    val friendId: Long = 0L,
    val ownerRestId: Long = 0L,
    val friendName: String = "",
    val stamina: Long = 0L,
    val restStar: Int = 0,
    val slotCount: Int = 0,
    val slots: List<FriendCupboardSlotResponse> = emptyList()
)
