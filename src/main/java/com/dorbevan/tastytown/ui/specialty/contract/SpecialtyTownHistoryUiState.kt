/*
 * Holds one page of a recipe's town history records, together with paging counts and loading
 * flags.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyTownHistoryUiState(
    val recipeId: String = "",
    val iconUrl: String = "",
    val pageIndex: Int = 1,
    val pageSize: Int = 10,
    val totalPages: Int = 1,
    val totalCount: Int = 0,
    val records: List<SpecialtyTownHistoryRecordUi> = emptyList(),
    val holdDurationSnapshotAtMillis: Long = 0L,
    val loading: Boolean = false,
    val loaded: Boolean = false
) {
    /**
     * Pages count from 1, so with the default pageIndex 1 and totalPages 1 both flags are false.
     */
    val canPrev: Boolean get() = pageIndex > 1
    val canNext: Boolean get() = pageIndex < totalPages
}
