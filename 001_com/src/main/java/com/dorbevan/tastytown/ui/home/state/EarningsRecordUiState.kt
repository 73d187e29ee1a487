package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.home.contract.EarningsRecordDaySectionUi

/**
 * Defaults describe an idle empty screen: not loading, no error, no sections, nothing expanded, no
 * loaded window.
 */
data class EarningsRecordUiState(
    val introLine1: String = "这里记录餐厅每一轮经营结算情况",
    val emptyTitle: String = "餐厅还没有产生收益记录",
    val emptySubtitle: String = "最近 3 天还没有经营收益记录",
    val emptyHint: String = "开始营业后，这里会记录每一轮结算情况",
    val expandedDayKeys: Set<String> = emptySet(),
    val sections: List<EarningsRecordDaySectionUi> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
    val loadedWindowDateKey: String? = null,
)
