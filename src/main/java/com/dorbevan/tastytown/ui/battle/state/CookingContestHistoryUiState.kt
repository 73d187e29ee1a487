/*
 * Holds the paged cooking contest history. Paging starts at page 1 with 10 items per page, and the
 * totals stay zero until a page is loaded.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryIssueUi

data class CookingContestHistoryUiState(
    val page: Int = 1,
    val pageSize: Int = 10,
    val total: Int = 0,
    val totalPages: Int = 0,
    val items: List<CookingContestHistoryIssueUi> = emptyList(),
    val loading: Boolean = false,
    val loadError: String = ""
)
