/*
 * Groups per-area last-champion rows under one issue icon and name, with empty defaults.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestLastChampionsUi(
    val iconUrl: String = "",
    val issueName: String = "暂无上届",
    val champions: List<CookingContestLastChampionUi> = emptyList(),
)
