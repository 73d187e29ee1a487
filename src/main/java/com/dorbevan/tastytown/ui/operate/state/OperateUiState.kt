/*
 * Gathers the operate screen's state in one value: load and error status, round numbers, and
 * nested KPI, settlement, summary and bonus parts.
 */
package com.dorbevan.tastytown.ui.operate.state

/**
 * Updates use copy, which reuses unchanged nested parts.
 */
data class OperateUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val currentRoundNo: Long = 0L,
    val displayRoundNo: Long = 0L,
    val hasRecord: Boolean = false,
    val kpi: OperateKpiUi = OperateKpiUi(),
    val settlement: OperateSettlementUi = OperateSettlementUi(),
    val summary: OperateSummaryUi = OperateSummaryUi(),
    val bonusRows: List<OperateBonusRowUi> = fixedBonusRows()
)

/** One empty row per bonus slot, in slot order. */
private fun fixedBonusRows(): List<OperateBonusRowUi> = OperateBonusSlot.entries.map { OperateBonusRowUi(it.name, it.displayName, actionLabel = it.actionLabel) }
