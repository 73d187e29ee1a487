/*
 * Immutable holder for one reward entry; every field defaults to empty text or zero.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * itemCode is private, yet it still counts in equals, hashCode, toString and copy.
 */
data class MarketWorkIncomeRewardItemUi(
    val rewardType: String = "",
    private val itemCode: String = "",
    val itemName: String = "",
    val iconCode: String = "",
    val quantity: Long = 0L
)
