package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** 窗口天數（預設 3）；每日見 [HomeEarningsRecordDayResponse]。 */
@Serializable
data class HomeEarningsRecordDaysResponse(
    val windowDays: Int = 3,
    val days: List<HomeEarningsRecordDayResponse> = emptyList(),
)
