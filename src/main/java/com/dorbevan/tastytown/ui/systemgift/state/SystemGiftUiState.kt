/*
 * Holds the system gift screen state as read-only values: gift items, claim results, flags for
 * loading, initialization, submitting and dialog display, and two nullable error messages, error
 * and claimError.
 */
package com.dorbevan.tastytown.ui.systemgift.state

import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftClaimResultUi
import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftItemUi

data class SystemGiftUiState(
    val items: List<SystemGiftItemUi> = emptyList(),
    val results: List<SystemGiftClaimResultUi> = emptyList(),
    val loading: Boolean = false,
    val initialized: Boolean = false,
    val submitting: Boolean = false,
    val showDialog: Boolean = false,
    val error: String? = null,
    val claimError: String? = null,
)
