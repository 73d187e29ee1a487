/*
 * Decoded page of ranked players; only areaConfigVersion and currentAreaCode are required, and the
 * other fields default to an empty first page of size 10.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HallChefBattleRankingResponse(
    val areaConfigVersion: Long,
    val currentAreaCode: String,
    val totalCount: Int = 0,
    val pageIndex: Int = 1,
    val pageSize: Int = 10,
    val totalPages: Int = 1,
    val players: List<HallChefBattleRankPlayerResponse> = emptyList()
)
