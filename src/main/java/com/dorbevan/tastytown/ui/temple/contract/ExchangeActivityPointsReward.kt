/*
 * Activity points granted by an exchange, with name, icon and quantity.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeActivityPointsReward(
    val activityCode: String,
    val pointsName: String,
    val iconUrl: String,
    val quantity: Long
)
