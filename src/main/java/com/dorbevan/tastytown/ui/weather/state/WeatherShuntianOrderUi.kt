/*
 * Holds the available order count and the current and next period states, each with its summary
 * lines.
 */
package com.dorbevan.tastytown.ui.weather.state

/**
 * By default there are zero orders, both periods are Unused and there are no lines.
 */
data class WeatherShuntianOrderUi(
    val availableCount: Int = 0,
    val currentPeriod: CurrentPeriodOrderState = CurrentPeriodOrderState.Unused,
    val nextPeriod: NextPeriodOrderState = NextPeriodOrderState.Unused,
    val currentSummaryLines: List<String> = emptyList(),
    val nextSummaryLines: List<String> = emptyList()
)
