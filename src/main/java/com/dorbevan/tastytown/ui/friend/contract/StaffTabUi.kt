/*
 * Holds the complete state of the staff tab for display.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * Defaults: not initialized, not loading, no error, sorted ByRemaining, empty staff list.
 */
data class StaffTabUi(
    val overview: StaffOverviewUi = StaffOverviewUi(),
    val bonus: StaffBonusUi = StaffBonusUi(false, emptyList()),
    val sortMode: StaffSortMode = StaffSortMode.ByRemaining,
    val staffList: List<StaffRowUi> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
    val initialized: Boolean = false
)
