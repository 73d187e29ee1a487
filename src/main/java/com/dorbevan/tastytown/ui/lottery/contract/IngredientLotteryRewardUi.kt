/*
 * Immutable holder for one ingredient lottery reward: display fields plus three separate quantity
 * counts.
 */
package com.dorbevan.tastytown.ui.lottery.contract

data class IngredientLotteryRewardUi(
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val iconUrl: String,
    val quantity: Int,
    val grantedQuantity: Int,
    val discardedQuantity: Int,
)
