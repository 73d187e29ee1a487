/*
 * Serializable response that pairs a description with a list of FoodBattleTreasureDto options.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleTreasureOptionsResponse(
    val description: String,
    val items: List<FoodBattleTreasureDto>,
)
