/*
 * Serializable page of ranking champions with its paging counters; items becomes an empty list
 * when the payload omits the field.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRankingResponse(
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val totalPages: Int,
    val items: List<FoodBattleRankingChampionDto> = emptyList()
)
