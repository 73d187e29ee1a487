/*
 * Describes one page of an activity ranking: activity identity, points name, server time, phase
 * and pause state, the requester's own entry, paging numbers and the rows on that page.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

data class TownActivityRankingPage(
    val activityCode: String,
    val activityName: String,
    val pointsName: String,
    val serverTime: String,
    val visibleUntil: String,
    val phase: String,
    val paused: Boolean,
    val myself: TownActivityRankingSelf,
    val maxRankCount: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val totalPages: Int,
    val rows: List<TownActivityRankingRow>,
)
