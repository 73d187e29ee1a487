/*
 * Customer counts for the summary, with per-cause losses nested; every field defaults to zero.
 */
package com.dorbevan.tastytown.ui.operate.state

data class OperateSummaryUi(
    val visitCount: Int = 0,
    val dineCount: Int = 0,
    val normalCount: Int = 0,
    val pickyCount: Int = 0,
    val visitNormalCount: Int = 0,
    val visitPickyCount: Int = 0,
    val lostCount: Int = 0,
    val losses: OperateCustomerLossesUi = OperateCustomerLossesUi()
)
