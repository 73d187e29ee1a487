/*
 * Immutable energy lottery panel state; all fields default, so EnergyLotteryPanelState() means no
 * pool, idle, and no error.
 */
package com.dorbevan.tastytown.ui.lottery

import com.dorbevan.tastytown.ui.gemshop.contract.GemLotteryUiState

data class EnergyLotteryPanelState(
    val pool: GemLotteryUiState? = null,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val error: String? = null,
    val lastResultText: String? = null,
)
