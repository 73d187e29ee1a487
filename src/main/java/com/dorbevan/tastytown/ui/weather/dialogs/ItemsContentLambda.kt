/*
 * Builds the index-based item content for a lazy list of atlas entries.
 */
package com.dorbevan.tastytown.ui.weather.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.weather.state.WeatherAtlasEntryUi
import com.dorbevan.tastytown.ui.weather.state.WeatherAtlasUi

internal fun itemsContentLambda(
    items: List<Any?>,
    ui: WeatherAtlasUi,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val row = items[index] as WeatherAtlasEntryUi
    WeatherAtlasEntryCard(row, row.weatherName == ui.currentWeatherName)
}
