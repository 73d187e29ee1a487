/*
 * Serializable model of one formation slot: its index and the placed food's code, name and level.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleMatchFormationSlotDto(
    val slotIndex: Int,
    val foodCode: String,
    val foodName: String,
    val level: Int,
    val universal: Boolean,
)
