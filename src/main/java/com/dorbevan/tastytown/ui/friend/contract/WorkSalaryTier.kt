/*
 * Describes one salary tier option: its code, label, gold amount, tip, and the employer bonus it
 * grants.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class WorkSalaryTier(
    val tierCode: String = "",
    val label: String = "",
    val salaryGold: Int = 0,
    val tip: String = "",
    val employerBonusText: String = "无加成",
    val employerBonusPercent: Int = 0,
    val employerBonusDurationHours: Int = 0,
    val enabled: Boolean = true
)
