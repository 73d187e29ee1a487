/*
 * Bundles what a read of activity rewards yields: the reward packages, their results, and the
 * global asset snapshot, so callers get all three from one value.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.activityreward.contract.ActivityRewardPackageUi
import com.dorbevan.tastytown.ui.activityreward.contract.ActivityRewardResultUi
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot

data class ActivityRewardReadData(
    val items: List<ActivityRewardPackageUi>,
    val results: List<ActivityRewardResultUi>,
    val assets: GlobalAssetSnapshot,
)
