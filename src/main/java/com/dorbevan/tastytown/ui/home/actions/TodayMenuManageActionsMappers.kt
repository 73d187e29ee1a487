/*
 * Maps settle weather state as loaded and turn a primary tab into its API string.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.ui.home.contract.TodayMenuManagePrimaryTab
import com.dorbevan.tastytown.ui.weather.state.WeatherUiState

/**
 * Clearing error means a retry that succeeds leaves no stale message.
 */
internal fun WeatherUiState.asLoaded(): WeatherUiState =
    copy(initialized = true, loading = false, error = null)

internal fun TodayMenuManagePrimaryTab.toApiValue(): String = when (this) {
    TodayMenuManagePrimaryTab.CurrentMenu -> "currentMenu"
    TodayMenuManagePrimaryTab.AvailableRecipes -> "availableRecipes"
}
