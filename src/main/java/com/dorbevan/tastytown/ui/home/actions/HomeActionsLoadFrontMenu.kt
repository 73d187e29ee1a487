/*
 * Fetches the front menu from its repository and, on success, writes the response's capacity and
 * items into the home main state.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun HomeActions.loadFrontMenu() {
    // A failure leaves the home state untouched and only emits a toast.
    when (val result = frontMenuRepo.getHome()) {
        is ApiResult.Ok -> {
            val data = result.data
            // Capacity and items are set in one update from the same response, so they come from a
            // single fetch; other home fields keep their values.
            vm.updateHomeMain { home ->
                home.copy(
                    frontMenuCapacity = data.totalCapacity,
                    frontMenuItems = data.items
                )
            }
        }
        is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
    }
}
