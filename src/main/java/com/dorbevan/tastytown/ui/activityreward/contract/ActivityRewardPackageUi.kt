/*
 * Describes one activity's reward package for display, with its rank, earnings, reward items and
 * claim eligibility.
 */
package com.dorbevan.tastytown.ui.activityreward.contract

data class ActivityRewardPackageUi(
    val activityCode: String,
    val activityName: String,
    val rankNo: Long,
    val totalEarned: Long,
    val issuedAt: String,
    val rewards: List<ActivityRewardItemUi>,
    val canClaim: Boolean,
    val unavailableReason: String,
)
