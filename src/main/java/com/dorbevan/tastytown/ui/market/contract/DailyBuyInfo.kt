/*
 * Holds what the daily market needs to buy one food: its price in two coin kinds, a quantity cap
 * and a tip.
 */
package com.dorbevan.tastytown.ui.market.contract

data class DailyBuyInfo(
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val iconUrl: String,
    val priceCoins: Long,
    val goldCoins: Long,
    private val cupboardAmount: Int,
    val maxQuantity: Int,
    val tip: String,
    private val iconCode: String
)
