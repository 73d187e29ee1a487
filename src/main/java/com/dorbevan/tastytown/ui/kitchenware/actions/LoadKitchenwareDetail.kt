/*
 * Loads one kitchenware item's detail into the shared home UI state. It first sets a loading
 * state, or, when the same item is already shown, keeps that item and only clears the error. It
 * then asks the repository for the item. Success replaces the whole detail state with the fetched
 * item and its socket limits. Failure stores the error message and posts a toast through the app
 * event bus.
 */
package com.dorbevan.tastytown.ui.kitchenware.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.kitchenware.state.MyKitchenwareDetailUiState

internal suspend fun MyKitchenwareDetailActions.loadKitchenwareDetail(kitchenwareId: Long) {
    val current = vm.homeUiState.value.myKitchenwareDetail
    // Reloading the item already shown keeps it on screen instead of showing a loading state.
    val silentRefresh = current.item != null && current.item.id == kitchenwareId
    vm.updateKitchenwareDetail { state ->
        if (silentRefresh) {
            state.copy(
                kitchenwareId = kitchenwareId,
                loading = false,
                error = null
            )
        } else {
            MyKitchenwareDetailUiState(
                kitchenwareId = kitchenwareId,
                loading = true
            )
        }
    }
    // The state is updated before this suspend call, so the screen shows the request while it is
    // in flight.
    when (val result = repo.getDetail(kitchenwareId)) {
        is ApiResult.Ok -> {
            vm.updateKitchenwareDetail {
                MyKitchenwareDetailUiState(
                    kitchenwareId = kitchenwareId,
                    item = result.data.item,
                    loading = false,
                    maxSockets = result.data.maxSockets,
                    maxSocketCount = result.data.maxSocketCount
                )
            }
        }
        is ApiResult.Err -> vm.updateKitchenwareDetail {
            // The item id is checked again because the state may have changed during the call. The
            // shown item is kept next to the error only if it is still the requested one;
            // otherwise the state is reset to just the error.
            if (silentRefresh && it.item?.id == kitchenwareId) {
                it.copy(kitchenwareId = kitchenwareId, loading = false, error = result.message)
            } else {
                MyKitchenwareDetailUiState(
                    kitchenwareId = kitchenwareId,
                    loading = false,
                    error = result.message
                )
            }
        }.also {
            AppEventBus.toast(result.toast, result.message)
        }
    }
}
