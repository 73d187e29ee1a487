/*
 * Holds one draw's result: tickets left, the reward list, a message and an optional button text.
 */
package com.dorbevan.tastytown.data.repository

data class IngredientLotteryDrawData(
    private val lotteryCode: String,
    val remainingTicketCount: Long,
    private val rewardCount: Int,
    val rewards: List<IngredientLotteryRewardData>,
    val message: String,
    val drawButtonText: String?,
)
