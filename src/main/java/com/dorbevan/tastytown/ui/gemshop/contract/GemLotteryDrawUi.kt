/*
 * Carries the state after a gem lottery draw: status, remaining times against the daily limit,
 * stamina, coins, and the reward with display texts.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

/**
 * drawUnavailableReason and rewardGoodsCode may be null; goldCoins and rewardQty are Long.
 */
data class GemLotteryDrawUi(
    private val lotteryCode: String,
    val drawStatus: String,
    val drawUnavailableReason: String?,
    val remainingTimes: Int,
    val dailyLimit: Int,
    val stamina: Int,
    val goldCoins: Long,
    val rewardType: String,
    val rewardGoodsCode: String?,
    val rewardName: String,
    val rewardQty: Long,
    val rewardDiscarded: Boolean,
    val rewardIconUrl: String,
    val rewardQuantityText: String,
    val lastResultText: String,
    val message: String
)
