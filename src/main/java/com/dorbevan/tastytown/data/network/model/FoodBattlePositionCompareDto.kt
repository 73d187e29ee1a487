/*
 * Serializable pairing of the left and right formation slots at one slot index, plus a result
 * string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattlePositionCompareDto(
    private val slotIndex: Int,
    val left: FoodBattleMatchFormationSlotDto,
    val right: FoodBattleMatchFormationSlotDto,
    private val result: String
)
