/*
 * Loads recent activities from the repository and writes their items into the home main state on
 * success.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun HomeActions.loadRecentActivitiesFromRepo() {
  // Errors leave the current list unchanged.
  when (val r = restaurantActivityRepo.getHomeRecent()) {
    is ApiResult.Err -> Unit
    is ApiResult.Ok -> {
      vm.updateHomeMain {
        it.copy(recentActivities = r.data.items)
      }
    }
  }
}
