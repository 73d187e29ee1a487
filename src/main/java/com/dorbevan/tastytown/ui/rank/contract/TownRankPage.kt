/*
 * Paged slice of ranking rows, where myRank is nullable and activitySummary defaults to null when
 * omitted.
 */
package com.dorbevan.tastytown.ui.rank.contract

data class TownRankPage(
    val rankCode: String,
    val updatedAt: String,
    val myRank: Long?,
    val maxRankCount: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val totalPages: Int,
    val rows: List<TownRankRow>,
    val activitySummary: TownRankActivitySummary? = null
)
