/*
 * Immutable display state for the downgrade result dialog.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

/**
 * attrLosses holds its entries as ready-to-show strings.
 */
data class DowngradeUi(
    val title: String,
    val summary: String,
    val qualityFrom: String,
    val qualityTo: String,
    val ratingFrom: String,
    val ratingTo: String,
    val attrLosses: List<String>,
)
