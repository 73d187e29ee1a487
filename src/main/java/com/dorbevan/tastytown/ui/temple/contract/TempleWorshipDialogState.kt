/*
 * Immutable dialog state grouping reward steps, streak data, today's rewards and a cupboard
 * summary.
 */
package com.dorbevan.tastytown.ui.temple.contract

import com.dorbevan.tastytown.ui.cupboard.contract.CupboardSummary

data class TempleWorshipDialogState(
    val title: String,
    val statueImageUrl: String,
    val rewardSectionTitle: String,
    val rewardSteps: List<TempleWorshipRewardStep>,
    val currentStreakDays: Int,
    val worshipedToday: Boolean,
    val lastRewardStep: Int,
    val todayRewards: List<TempleWorshipRewardItem>,
    val cupboardSummary: CupboardSummary,
    val submitting: Boolean = false,
)
