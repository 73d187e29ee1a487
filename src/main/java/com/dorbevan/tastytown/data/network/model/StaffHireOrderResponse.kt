/*
 * Holds one staff hire order as decoded by kotlinx.serialization; each property has a default, so
 * keys absent from the payload fall back to these values rather than failing decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only baseDisableReason is nullable; salaryTier and hireStatus are plain strings, not enums, so
 * values outside the defaults still decode.
 */
@Serializable
data class StaffHireOrderResponse(
    val staffWorkStatusId: Long = 0,
    val workNo: Long = 0,
    val workerRestId: Long = 0,
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val nickname: String = "",
    val workerVipLevel: Int = 0,
    val salaryTier: String = "LOW",
    val salaryCoins: Int = 0,
    val employerBonusPct: Int = 0,
    val bonusDurationHours: Int = 0,
    val hireStatus: String = "AVAILABLE",
    val hireStatusText: String = "雇佣",
    val baseCanHire: Boolean = false,
    val baseDisableReason: String? = null,
)
