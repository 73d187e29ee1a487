/*
 * Copies a WeatherUiState, setting its first three constructor parameters positionally to true,
 * false and null.
 */
package com.dorbevan.tastytown.ui.weather.actions

import com.dorbevan.tastytown.ui.weather.state.WeatherUiState

private fun WeatherUiState.asLoaded(): WeatherUiState = copy(true, false, null)
