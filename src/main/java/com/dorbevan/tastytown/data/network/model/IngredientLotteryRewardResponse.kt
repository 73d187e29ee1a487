/*
 * Holds one decoded ingredient lottery reward: the food, its level and icon, and quantity, granted
 * and discarded counts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class IngredientLotteryRewardResponse(
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val iconUrl: String,
    val quantity: Int,
    val grantedQuantity: Int,
    val discardedQuantity: Int
)
