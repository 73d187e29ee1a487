/*
 * Serializable wrapper that holds one FoodBattleHistoryDetailDto in its required detail field.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleHistoryDetailResponse(
    val detail: FoodBattleHistoryDetailDto
)
