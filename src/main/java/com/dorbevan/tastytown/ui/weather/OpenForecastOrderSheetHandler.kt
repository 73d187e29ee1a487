/*
 * A one-argument callback: each forecast item it receives is sent, with the overlay slot, to the
 * shared opener.
 */
package com.dorbevan.tastytown.ui.weather

import androidx.compose.runtime.MutableState

import com.dorbevan.tastytown.ui.weather.state.WeatherForecastItemUi

/**
 * 打开预报订单面板事件闭包
 */
class OpenForecastOrderSheetHandler(
    private val overlaySheet: MutableState<WeatherOverlaySheet?>,
) : (WeatherForecastItemUi) -> Unit {
    /**
     * The argument order flips here, because the helper takes overlaySheet first and then the
     * item.
     */
    override fun invoke(ui: WeatherForecastItemUi) {
        weatherScreenOpenForecastOrderSheet(overlaySheet, ui)
    }
}
