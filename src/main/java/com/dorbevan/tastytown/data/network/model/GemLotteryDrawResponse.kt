/*
 * Draw reply; lotteryCode, drawStatus and reward are required, while drawUnavailableReason
 * defaults to null, counts and balances to zero and texts to empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemLotteryDrawResponse(
    val lotteryCode: String,
    val drawStatus: String,
    val drawUnavailableReason: String? = null,
    val remainingTimes: Int = 0,
    val dailyLimit: Int = 0,
    val stamina: Long = 0L,
    val goldCoins: Long = 0L,
    val reward: GemLotteryResultRewardDto,
    val lastResultText: String = "",
    val message: String = "",
)
