/*
 * Holds the display data for one worker card: identifiers, avatar and frame images, nickname, VIP
 * level, salary tier and coins, employer bonus, and hire state.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * Only the identifiers, nickname, salaryTier and bonusDurationHours must be given; other fields
 * default to an available, hirable card.
 */
data class WorkOrderCardUi(
    val id: Long,
    val staffWorkStatusId: Long,
    val workNo: Long,
    val workerRestId: Long = 0L,
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val nickname: String,
    val workerVipLevel: Int = 0,
    val salaryTier: SalaryTier,
    val salaryCoins: Int = 0,
    val employerBonusPct: Int = 0,
    val bonusDurationHours: Int,
    val hireStatus: String = "AVAILABLE",
    val hireStatusText: String = "雇佣",
    val baseCanHire: Boolean = true,
    val baseDisableReason: String = ""
)
