/*
 * Holds one earnings record row for display: record type, round number, time in epoch
 * milliseconds, gold and experience income, oil cost and status.
 */
package com.dorbevan.tastytown.ui.home.contract

data class EarningsRecordItemUi(
    val id: String,
    val type: EarningsRecordType,
    val roundNo: Long,
    val occurredAtEpochMillis: Long,
    val goldIncome: Long,
    val expIncome: Long,
    val oilCost: Long,
    val status: String,
    val reason: String?,
    val oilCostWaived: Boolean,
)
