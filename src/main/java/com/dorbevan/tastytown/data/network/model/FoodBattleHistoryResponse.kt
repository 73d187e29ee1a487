/*
 * Serializable paged battle history; a missing items field decodes as an empty list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleHistoryResponse(
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val totalPages: Int,
    val items: List<FoodBattleHistoryEntryDto> = emptyList(),
)
