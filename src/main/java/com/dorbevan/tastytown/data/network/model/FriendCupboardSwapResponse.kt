/*
 * Serializable swap result carrying own and target food codes, names and remaining counts, a
 * received count, a cupboard summary and a message.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendCupboardSwapResponse(
    val friendId: Long = 0,
    val ownerRestId: Long = 0,
    val ownFoodCode: String = "",
    val ownFoodName: String = "",
    val ownRemainCount: Int = 0,
    val targetFoodCode: String = "",
    val targetFoodName: String = "",
    val targetRemainCount: Int = 0,
    val receivedCount: Int = 0,
    val summary: CupboardSummaryResponse = CupboardSummaryResponse(0, 0, 0, 0, true, 0, ""),
    val message: String = "",
)
