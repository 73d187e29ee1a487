/*
 * Serializable reward item entry; an absent level field decodes as null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRewardItemDto(
    val itemType: String,
    val itemCode: String,
    val itemName: String,
    val count: Int,
    val level: Int? = null,
)
