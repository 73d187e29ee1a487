/*
 * Loads gold honor badge rewards and merges them into the home screen's gold overview state.
 * Either outcome clears honorBadgesLoading, and a failure also posts a toast.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

suspend fun HomeActions.loadRestaurantGoldHonorBadges() {
    when (val result = restaurantRepo.getGoldHonorBadgeRewards()) {
        is ApiResult.Ok -> {
            // Only the four overview fields change, and copy keeps the rest of the home and
            // overview state.
            vm.updateHomeMain {
                it.copy(
                    restaurantGoldOverview = it.restaurantGoldOverview.copy(
                        goldUnlocked = result.data.goldDishCount,
                        bonusPercent = result.data.bonusPercent,
                        honorBadges = result.data.honorBadges,
                        honorBadgesLoading = false,
                    )
                )
            }
        }
        is ApiResult.Err -> {
            // A failure keeps any previous badge data and only ends loading.
            vm.updateHomeMain { it.copy(restaurantGoldOverview = it.restaurantGoldOverview.copy(honorBadgesLoading = false)) }
            AppEventBus.toast(result.toast, result.message)
        }
    }
}
