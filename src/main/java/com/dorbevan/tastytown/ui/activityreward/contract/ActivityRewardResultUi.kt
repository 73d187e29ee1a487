/*
 * Holds a claim outcome for one activity: status, message, claim time and reward items.
 */
package com.dorbevan.tastytown.ui.activityreward.contract

data class ActivityRewardResultUi(
    val activityCode: String,
    val activityName: String?,
    val status: String,
    val claimedAt: String?,
    val rewards: List<ActivityRewardItemUi>,
    val message: String,
)
