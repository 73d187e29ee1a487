/*
 * Gold and experience income from settlement, both zero by default.
 */
package com.dorbevan.tastytown.ui.operate.state

data class OperateSettlementUi(
    val goldIncome: Int = 0,
    val expIncome: Int = 0
)
