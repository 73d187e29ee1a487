/*
 * Immutable display state for the star-application entry: icon, loading flag, optional error.
 */
package com.dorbevan.tastytown.ui.association.contract

data class StarApplyEntryUiState(
    val iconUrl: String = "",
    val loading: Boolean = false,
    val errorMessage: String? = null,
)
