/*
 * Holds the reward results of one claim together with the global asset snapshot returned with
 * them.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.activityreward.contract.ActivityRewardResultUi
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot

data class ActivityRewardClaimData(
    val results: List<ActivityRewardResultUi>,
    val assets: GlobalAssetSnapshot,
)
