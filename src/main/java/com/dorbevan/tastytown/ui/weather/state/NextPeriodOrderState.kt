/*
 * Closed set of two next-period order states, so a when over them needs no else branch.
 */
package com.dorbevan.tastytown.ui.weather.state

sealed interface NextPeriodOrderState {
    data object Preset : NextPeriodOrderState
    data object Unused : NextPeriodOrderState
}
