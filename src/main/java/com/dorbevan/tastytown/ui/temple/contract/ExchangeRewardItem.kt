/*
 * Pairs an item with the quantity an exchange rewards.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeRewardItem(
    val item: ExchangeItemLite,
    val quantity: Long,
)
