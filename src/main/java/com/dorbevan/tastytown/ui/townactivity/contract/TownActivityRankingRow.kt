/*
 * Holds one ranking row: rank number, restId, user name, medal icon URL and total earned.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

data class TownActivityRankingRow(
    val rankNo: Long,
    val restId: Long,
    val userName: String,
    val firstMedalIconUrl: String,
    val totalEarned: Long
)
