/*
 * Shares a WeatherPopupHost with composables below ProvideWeatherPopup, and without a provider
 * each reader gets a new WeatherPopupHost from the default factory.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * Dynamic local: when the provided host changes, only composables that read current recompose.
 */
val LocalWeatherPopup: ProvidableCompositionLocal<WeatherPopupHost> = compositionLocalOf {
    WeatherPopupHost()
}

@Composable
fun ProvideWeatherPopup(
    state: WeatherPopupHost,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalWeatherPopup provides state,
        content = content,
    )
}
