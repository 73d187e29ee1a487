/*
 * Holds a decoded lottery draw result; every field except drawButtonText must be present in the
 * JSON, and drawButtonText decodes as null when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class IngredientLotteryDrawResponse(
    val lotteryCode: String,
    val remainingTicketCount: Long,
    val rewardCount: Int,
    val rewards: List<IngredientLotteryRewardResponse>,
    val message: String,
    val drawButtonText: String? = null
)
