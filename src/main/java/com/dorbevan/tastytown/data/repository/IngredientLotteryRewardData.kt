/*
 * Describes one drawn ingredient reward, with its granted and discarded quantities.
 */
package com.dorbevan.tastytown.data.repository

data class IngredientLotteryRewardData(
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val iconUrl: String,
    val quantity: Int,
    val grantedQuantity: Int,
    val discardedQuantity: Int,
)
