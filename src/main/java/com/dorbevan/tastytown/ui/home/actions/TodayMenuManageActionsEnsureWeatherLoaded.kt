/*
 * Fetches the weather page and folds the result into home state: success marks the weather loaded
 * and copies the current icon URL to the toolbar, while failure keeps existing weather data.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

/**
 * On success the whole weather state is replaced.
 */
internal suspend fun TodayMenuManageActions.ensureWeatherLoadedBody() {
    when (val result = weatherRepo.getWeatherPage()) {
        is ApiResult.Ok -> vm.updateHome { home ->
            home.copy(
                weather = result.data.asLoaded(),
                globalUiState = home.globalUiState.copy(
                    toolbarWeatherIconUrl = result.data.currentWeather.iconUrl
                )
            )
        }

        is ApiResult.Err -> {
            // Only loading and error change, so weather shown earlier stays alongside the error
            // message.
            vm.updateWeather { it.copy(loading = false, error = result.message) }
            AppEventBus.toast(result.toast, result.message)
        }
    }
}
