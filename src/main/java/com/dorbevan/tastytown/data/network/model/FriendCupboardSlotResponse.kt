/*
 * Serializable record of one slot's state; any key missing from decoded input takes the default
 * here, such as slotStatus 1 or cooldownUntilMillis null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendCupboardSlotResponse(
    val slotNo: Int = 0,
    val slotStatus: Int = 1,
    val flippable: Boolean = true,
    val flippedByMe: Boolean = false,
    val cooldownUntilMillis: Long? = null,
    val imageUrl: String = "",
    val flippableImageUrl: String = ""
)
