/*
 * Fetches gold facility rewards from the restaurant repository and merges the result into the home
 * screen's gold overview state, clearing its loading flag whatever the outcome.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun HomeActions.loadRestaurantGoldFacilitiesFromRepo() {
  when (val r = restaurantRepo.getGoldFacilityRewards()) {
    is ApiResult.Err -> {
      // Clears facilitiesLoading on failure as well, so loading never sticks; earlier bonus values
      // are kept.
      vm.updateHomeMain { s ->
        s.copy(
          restaurantGoldOverview = s.restaurantGoldOverview.copy(
            facilitiesLoading = false,
          ),
        )
      }
      // The toast fires only after the state update, so loading has already cleared.
      AppEventBus.toast(r.toast, r.message)
    }

    is ApiResult.Ok -> {
      // On success, the bonus, unlocked count and facility list all come from the one response,
      // and goldUnlocked takes the dish count.
      vm.updateHomeMain { s ->
        s.copy(
          restaurantGoldOverview = s.restaurantGoldOverview.copy(
            bonusPercent = r.data.bonusPercent,
            goldUnlocked = r.data.goldDishCount,
            facilities = r.data.facilities,
            facilitiesLoading = false,
          ),
        )
      }
    }
  }
}
