/*
 * A sealed set of detail sheet contents, either a bonus row or a titled KPI explanation, so a
 * `when` over it can be exhaustive.
 */
package com.dorbevan.tastytown.ui.operate

import com.dorbevan.tastytown.ui.operate.state.OperateBonusRowUi

internal sealed interface OperateDetailSheet {
    data class BonusDetail(val row: OperateBonusRowUi) : OperateDetailSheet
    data class KpiExplain(val title: String, val description: String) : OperateDetailSheet
}
