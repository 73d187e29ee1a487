/*
 * Activity summary for a rank page, where only pointsName and totalEarned are publicly readable.
 */
package com.dorbevan.tastytown.ui.rank.contract

data class TownRankActivitySummary(
    private val activityCode: String,
    private val activityName: String,
    val pointsName: String,
    val totalEarned: Long,
    private val phase: String,
    private val paused: Boolean
)
