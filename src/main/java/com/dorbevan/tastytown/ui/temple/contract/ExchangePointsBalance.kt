/*
 * Pairs an activity code with its points balance.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangePointsBalance(
    val activityCode: String,
    val balance: Long,
)
