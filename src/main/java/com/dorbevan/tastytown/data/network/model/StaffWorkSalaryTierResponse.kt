/*
 * Serializable staff salary tier; every field has a default, so JSON missing any key still
 * decodes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffWorkSalaryTierResponse(
    val tierCode: String = "",
    val label: String = "",
    val salaryGold: Int = 0,
    val tip: String = "",
    val employerBonusText: String = "无加成",
    val employerBonusPercent: Int = 0,
    val employerBonusDurationHours: Int = 0,
    val enabled: Boolean = true,
)
