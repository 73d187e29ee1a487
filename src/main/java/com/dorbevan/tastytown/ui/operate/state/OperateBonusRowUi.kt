/*
 * One bonus row for display; code, name and action label need values.
 */
package com.dorbevan.tastytown.ui.operate.state

data class OperateBonusRowUi(
    val bonusCode: String,
    val name: String,
    val iconUrl: String = "",
    val coinBonus: Int = 0,
    val expBonus: Int = 0,
    val actionLabel: String,
    val detailText: String = ""
)
