/*
 * Immutable row model for one past period: its texts arrive already formatted, and the badge
 * colors are held as strings, not color ints.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class HistoryEntryUi(
    val periodId: Long,
    val periodText: String,
    val seasonText: String,
    val summaryText: String,
    val despiseCount: Int,
    val brickBackCount: Int,
    val hasUnclaimedReward: Boolean,
    val rankText: String,
    val badgeText: String,
    val badgeBackgroundColor: String,
    val badgeStrokeColor: String,
    val badgeTextColor: String
)
