/*
 * A () -> Unit callback that holds the screen state and the overlay slot until the current-order
 * sheet is requested.
 */
package com.dorbevan.tastytown.ui.weather

import androidx.compose.runtime.MutableState

import com.dorbevan.tastytown.ui.weather.state.WeatherUiState

/**
 * 打开当前订单面板事件闭包
 */
class OpenCurrentOrderSheetHandler(
    private val state: WeatherUiState,
    private val overlaySheet: MutableState<WeatherOverlaySheet?>,
) : () -> Unit {
    /**
     * Hands both held values unchanged to the shared opener, which receives the mutable overlay
     * slot.
     */
    override fun invoke() {
        weatherScreenOpenCurrentOrderSheet(state, overlaySheet)
    }
}
