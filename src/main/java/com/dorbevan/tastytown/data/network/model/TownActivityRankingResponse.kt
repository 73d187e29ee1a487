/*
 * Describes one decoded page of a town activity's ranking, combining a separate self entry, paging
 * counters and the ranked rows of that page.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Time fields stay raw strings, so nothing here parses or compares them.
 */
@Serializable
data class TownActivityRankingResponse(
    val activityCode: String,
    val activityName: String,
    val pointsName: String,
    val serverTime: String,
    val visibleUntil: String,
    val phase: String,
    val paused: Boolean,
    val myself: TownActivityRankingSelfResponse,
    val maxRankCount: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val totalPages: Int,
    val rows: List<TownActivityRankingRowResponse>
)
