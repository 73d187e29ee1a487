package com.dorbevan.tastytown.ui.weather

/**
 * One sheet button, where enabled defaults to true, so only disabled buttons must set it.
 */
data class WeatherSheetActionUi(
    val text: String,
    val emphasized: Boolean,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
)
