/*
 * Immutable state of the expansion entry: icon URL, max-level, loading and optional error.
 */
package com.dorbevan.tastytown.ui.association.contract

data class OilExpansionEntryUiState(
    val iconUrl: String = "",
    val maxLevel: Boolean = false,
    val loading: Boolean = false,
    val errorMessage: String? = null,
)
