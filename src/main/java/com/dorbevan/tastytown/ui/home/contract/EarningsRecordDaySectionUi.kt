/*
 * One expandable day of earnings records: day totals plus item details that load separately,
 * tracked by loading, error and loaded flags.
 */
package com.dorbevan.tastytown.ui.home.contract

data class EarningsRecordDaySectionUi(
    val dateKey: String,
    val title: String,
    private val dayStartEpochMillis: Long,
    private val recordCount: Long,
    val goldTotal: Long,
    val expTotal: Long,
    val oilCostTotal: Long,
    private val oilShortageCount: Long,
    private val latestRoundNo: Long,
    val expanded: Boolean,
    val loadingDetails: Boolean,
    val detailError: String?,
    val detailsLoaded: Boolean,
    val items: List<EarningsRecordItemUi>,
)
