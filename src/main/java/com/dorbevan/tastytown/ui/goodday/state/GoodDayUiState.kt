/*
 * Holds the screen's activity list, selected code and load status; selected returns the first
 * activity with that code, or null when none matches.
 */
package com.dorbevan.tastytown.ui.goodday.state

data class GoodDayUiState(
    val activities: List<GoodDayActivityUiState> = emptyList(),
    val selectedActivityCode: String = "",
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
) {
    val selected: GoodDayActivityUiState?
        get() = activities.firstOrNull { it.activity.activityCode == selectedActivityCode }
}
