/*
 * Carries the staff-hire page state: staff and cap counts, bonus and refresh usage, hire orders,
 * and optional gold, bonus decision and toast.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only newbieProtected has no default, so decoding fails without it; any other absent field takes
 * its default, such as refreshRemaining as 3.
 */
@Serializable
data class StaffHirePageResponse(
    val newbieProtected: Boolean,
    val selfOnDuty: Boolean = false,
    val staffValid: Int = 0,
    val staffCap: Int = 0,
    val hireAvailable: Int = 0,
    val friendCount: Int = 0,
    val marketCount: Int = 0,
    val bonusUsed: Int = 0,
    val bonusTotal: Int = 3,
    val refreshUsed: Int = 0,
    val refreshTotal: Int = 3,
    val refreshRemaining: Int = 3,
    val refreshUnavailableReason: String? = null,
    val orders: List<StaffHireOrderResponse> = emptyList(),
    val goldCoins: Long? = null,
    val bonusDecision: StaffHireBonusDecisionResponse? = null,
    val toast: String? = null,
)
