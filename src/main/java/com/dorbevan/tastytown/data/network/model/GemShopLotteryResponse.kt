/*
 * Serializable model of one lottery's draw state: whether a draw is available and why not, daily
 * limit, remaining tries, stamina cost, rewards and last result.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemShopLotteryResponse(
    val lotteryCode: String,
    val lotteryName: String,
    val drawStatus: String,
    val drawUnavailableReason: String? = null,
    val eventDeadlineText: String,
    val dailyLimit: Int,
    val remainingTimes: Int,
    val staminaCost: Int,
    val rewards: List<GemLotteryRewardDto> = emptyList(),
    val lastResultText: String? = null
)
