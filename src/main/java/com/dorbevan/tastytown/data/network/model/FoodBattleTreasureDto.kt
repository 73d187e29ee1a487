/*
 * Serializable treasure record read from network data; if description or ownedCount is absent, it
 * defaults to empty and zero.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleTreasureDto(
    val treasureCode: String,
    val treasureName: String,
    val iconUrl: String,
    val description: String = "",
    val ownedCount: Long = 0L,
)
