/*
 * Holds the weather popup data, a loading flag and three callbacks; by default the popup is absent
 * and every callback does nothing.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.weather.state.WeatherPopupUi

data class WeatherPopupHost(
    val popup: WeatherPopupUi? = null,
    val isLoading: Boolean = false,
    val onOpen: () -> Unit = {},
    val onViewWeather: () -> Unit = {},
    val onAdjustMenu: () -> Unit = {}
)
