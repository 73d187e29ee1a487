/*
 * Holds one immutable snapshot of the ranking screen: categories, selected rank and activity
 * codes, paging values, visible rows, and loading and error flags; previous and next availability
 * are derived from the paging values.
 */
package com.dorbevan.tastytown.ui.rank.contract

/**
 * 排行榜页面状态。
 */
data class TownRankUiState(
    val categories: List<TownRankCategory> = emptyList(),
    val selectedRankCode: String = "",
    val selectedActivityCode: String? = null,
    val updatedAt: String = "",
    val myRank: Long? = null,
    val maxRankCount: Int = 0,
    val pageIndex: Int = 1,
    val pageSize: Int = 10,
    val totalPages: Int = 1,
    val rows: List<TownRankRow> = emptyList(),
    val activitySummary: TownRankActivitySummary? = null,
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val errorMessage: String = "",
) {
    /**
     * Pages are numbered from 1, so page 1 never has a previous page.
     */
    val canPrev: Boolean get() = pageIndex > 1
    /**
     * With the defaults (page 1 of 1) this is false; it turns true only when totalPages exceeds
     * pageIndex.
     */
    val canNext: Boolean get() = pageIndex < totalPages
}
