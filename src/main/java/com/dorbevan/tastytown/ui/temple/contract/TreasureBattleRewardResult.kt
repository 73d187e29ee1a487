/*
 * Immutable value for one reward entry: goods details, two quantities, and a discard flag with its
 * reason.
 */
package com.dorbevan.tastytown.ui.temple.contract

/**
 * By default both quantities are zero, discarded is false and every string is empty.
 */
data class TreasureBattleRewardResult(
    val itemCode: String = "",
    val rewardType: String = "",
    val goodsCode: String = "",
    val goodsName: String = "",
    val imageUrl: String = "",
    val quantity: Long = 0L,
    val grantedQuantity: Long = 0L,
    val discarded: Boolean = false,
    val discardReason: String = "",
)
