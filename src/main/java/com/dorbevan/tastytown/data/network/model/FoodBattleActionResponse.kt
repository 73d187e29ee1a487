/*
 * Serializable reply to a food battle action; lastResult and brickBackRecordIds default to null
 * and empty when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleActionResponse(
    val message: String,
    val lastResult: FoodBattleLastResultDto? = null,
    val brickBackRecordIds: List<Long> = emptyList(),
)
