/*
 * Immutable display state for a batch result dialog.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

/**
 * Quality and rating come as preformatted from/to string pairs.
 */
data class BatchResultUi(
    val title: String,
    val summary: String,
    val successCount: Int,
    val gained: List<String>,
    val qualityFrom: String,
    val qualityTo: String,
    val ratingFrom: String,
    val ratingTo: String,
)
