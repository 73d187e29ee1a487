/*
 * Serializable message with a formation slot list that decodes as empty when that field is absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRandomFormationResponse(
    val message: String,
    val formation: List<FoodBattleFormationSlotDto> = emptyList()
)
