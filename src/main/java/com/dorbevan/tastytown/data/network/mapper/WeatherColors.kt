/*
 * Holds the primary, secondary and accent Compose colours for one weather palette.
 */
package com.dorbevan.tastytown.data.network.mapper

import androidx.compose.ui.graphics.Color

internal data class WeatherColors(
    val primary: Color,
    val secondary: Color,
    val accent: Color
)
