/*
 * Immutable snapshot of the hire tab that can be changed through data class copy. Its defaults
 * describe a blank, uninitialized tab, except the bonus and refresh totals and the remaining
 * refreshes, which start at three.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * The bonus decision is null by default, and order ids being hired form a set, so duplicate ids
 * collapse.
 */
data class HireTabUiState(
    val newbieProtected: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val initialized: Boolean = false,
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
    val refreshUnavailableReason: String = "",
    val selectedFilter: HireFilter = HireFilter.Recommended,
    val orders: List<WorkOrderCardUi> = emptyList(),
    val hiringOrderIds: Set<Long> = emptySet(),
    val bonusDecision: HireBonusDecisionUi? = null
)
