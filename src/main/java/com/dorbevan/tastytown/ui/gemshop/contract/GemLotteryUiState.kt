/*
 * Read-only snapshot of one lottery's draw status, nullable unavailability reason, daily limit,
 * remaining times, stamina cost and rewards.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemLotteryUiState(
    val lotteryCode: String,
    val lotteryName: String,
    val drawStatus: String,
    val drawUnavailableReason: String?,
    val dailyLimit: Int,
    val remainingTimes: Int,
    val staminaCost: Int,
    val rewards: List<GemLotteryRewardUi>
)
