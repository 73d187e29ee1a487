package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

/**
 * On success the whole weather state is replaced and any selected forecast day is cleared.
 */
internal suspend fun TodayMenuManageActions.ensureWeatherLoadedBody() {
    when (val result = weatherRepo.getWeatherPage()) {
        is ApiResult.Ok -> vm.updateHome { home ->
            home.copy(
                weatherUiState = result.data.asLoaded().copy(selectedForecastDay = null),
                globalUiState = home.globalUiState.copy(
                    currentWeatherCode = result.data.currentWeather.iconUrl
                )
            )
        }

        is ApiResult.Err -> {
            // On failure the earlier weather data is kept; only loading stops and the error is
            // recorded.
            vm.updateWeather { it.copy(isLoading = false, error = result.message) }
            AppEventBus.toast(result.toast, result.message)
        }
    }
}
