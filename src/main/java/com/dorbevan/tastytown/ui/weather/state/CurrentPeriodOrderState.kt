/*
 * Closed set of three current-period order states, so a when over them needs no else branch.
 */
package com.dorbevan.tastytown.ui.weather.state

sealed interface CurrentPeriodOrderState {
    data object Unused : CurrentPeriodOrderState
    data object Arranged : CurrentPeriodOrderState
    data object Refunded : CurrentPeriodOrderState
}
