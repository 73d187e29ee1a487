/*
 * Serializable per-day earnings summary: record count, gold, experience and oil totals, oil
 * shortage count and latest round number.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts JSON that omits any of these keys.
 */
@Serializable
data class HomeEarningsRecordDayResponse(
    val date: String = "", val dayStartEpochMillis: Long = 0L, val recordCount: Long = 0L,
    val goldTotal: Long = 0L, val expTotal: Long = 0L, val oilCostTotal: Long = 0L,
    val oilShortageCount: Long = 0L, val latestRoundNo: Long = 0L
)
