/*
 * Carries one enhancement outcome in a single flat shape, with type as a free-form string.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

/**
 * It holds both gained and lost lists, which BatchResultUi and DowngradeUi keep separately; every
 * default is empty or zero.
 */
data class EnhanceExecuteResultUi(
    val type: String = "",
    val title: String = "",
    val summary: String = "",
    val successCount: Int = 0,
    val gained: List<String> = emptyList(),
    val lost: List<String> = emptyList(),
    val qualityFrom: String = "",
    val qualityTo: String = "",
    val ratingFrom: String = "",
    val ratingTo: String = "",
)
