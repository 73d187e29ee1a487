/*
 * Holds the KPI carousel's entries, enabled and auto-play flags, interval in milliseconds and
 * optional default entry code.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.home.contract.KpiEntry

/**
 * Auto-play defaults on at 2600 ms, but the carousel starts disabled; errorMessage defaults to an
 * empty string, not null.
 */
data class HomeKpiCarouselUiState(
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val enabled: Boolean = false,
    val autoPlayEnabled: Boolean = true,
    val intervalMillis: Int = 2600,
    val defaultEntryCode: String? = null,
    val entries: List<KpiEntry> = emptyList(),
    val errorMessage: String = "",
)
