/*
 * Per-day earnings totals keyed by date: record count, gold, exp and oil cost, oil shortages,
 * latest round.
 */
package com.dorbevan.tastytown.ui.home.contract

data class EarningsRecordDaySummaryUi(
    val dateKey: String,
    val dayStartEpochMillis: Long,
    val recordCount: Long,
    val goldTotal: Long,
    val expTotal: Long,
    val oilCostTotal: Long,
    val oilShortageCount: Long,
    val latestRoundNo: Long,
)
