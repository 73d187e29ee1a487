/*
 * Holds an immutable snapshot of the weather screen: overall init, loading and error flags,
 * current conditions, forecast, order section, and three optional panels, each with its own
 * loading flag.
 */
package com.dorbevan.tastytown.ui.weather.state

/**
 * The defaults describe an uninitialized, idle screen with no error, and changes are made through
 * copy, which yields a new value.
 */
data class WeatherUiState(
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val currentWeather: WeatherHeroUi = WeatherHeroUi(),
    val weatherAtlas: WeatherAtlasUi? = null,
    val isAtlasLoading: Boolean = false,
    val weatherCountermeasure: WeatherCountermeasureUi? = null,
    val isCountermeasureLoading: Boolean = false,
    val isCountermeasureDialogVisible: Boolean = false,
    val weatherPopup: WeatherPopupUi? = null,
    val isPopupLoading: Boolean = false,
    val shuntianOrder: WeatherShuntianOrderUi = WeatherShuntianOrderUi(),
    val forecast: WeatherForecastUi = WeatherForecastUi(),
    val orderActionMessage: String? = null
)
