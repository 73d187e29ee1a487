/*
 * Models each overlay sheet the weather screen can show: objects for sheets that need no data, and
 * data classes holding the forecast item or preference entry to display.
 */
package com.dorbevan.tastytown.ui.weather

import com.dorbevan.tastytown.ui.weather.state.WeatherForecastItemUi
import com.dorbevan.tastytown.ui.weather.state.WeatherPreferenceEntryUi

/**
 * Sealed, so a when over the sheets must cover every case.
 */
sealed interface WeatherOverlaySheet {
    data object Atlas : WeatherOverlaySheet
    /**
     * The entry may be null, and the time range is optional when building this sheet.
     */
    data class Preference(
        val entry: WeatherPreferenceEntryUi?,
        val unobservedTimeRange: String = ""
    ) : WeatherOverlaySheet
    /**
     * This and NextPresetStatus hold the same item type but never compare equal, because data
     * class equality also checks the class.
     */
    data class NextPreset(val item: WeatherForecastItemUi) : WeatherOverlaySheet
    data class NextPresetStatus(val item: WeatherForecastItemUi) : WeatherOverlaySheet
    data object CurrentStatus : WeatherOverlaySheet
    data object CurrentOperate : WeatherOverlaySheet
}
