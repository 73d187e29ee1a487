/*
 * Groups one past contest issue's header fields with its list of champion entries and the user's
 * own result for that issue.
 */
package com.dorbevan.tastytown.ui.battle.contract

/**
 * champions defaults to an empty list and myResult to a default instance, so neither is null.
 */
data class CookingContestHistoryIssueUi(
    val iconUrl: String = "",
    val issueNo: Int = 0,
    val issueName: String = "",
    val statDateText: String = "",
    val champions: List<CookingContestHistoryChampionUi> = emptyList(),
    val myResult: CookingContestHistoryMyResultUi = CookingContestHistoryMyResultUi()
)
