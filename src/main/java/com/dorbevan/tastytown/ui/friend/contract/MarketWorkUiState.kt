/*
 * Holds one immutable snapshot of a market-work screen: progress flags, submission status and
 * labels, broadcast availability, salary tier choice, timing strings, dialog visibility and
 * today's income. The defaults describe a state where nothing is submitted, submitting is allowed
 * and broadcasting is not. The selected tier is derived from the list and the selected code rather
 * than stored.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * Private constructor properties can't be read from outside, but as data class properties they
 * still count in equals, hashCode, toString and copy. For example, with tiers coded A and B and an
 * empty selected code, selectedTier yields A.
 */
data class MarketWorkUiState(
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val broadcasting: Boolean = false,
    private val initialized: Boolean = false,
    val error: String? = null,

    private val status: String = "NOT_SUBMITTED",
    val statusText: String = "可提交",
    val canSubmit: Boolean = true,
    val canSelectTier: Boolean = true,
    val submitButtonText: String = "提交打工申请",
    val submitRewardHint: String = "",

    val broadcastActive: Boolean = false,
    val canBroadcast: Boolean = false,
    private val broadcastAt: String? = null,
    private val broadcastExpireAt: String? = null,
    val broadcastButtonText: String = "需先挂牌",

    val salaryTiers: List<WorkSalaryTier> = emptyList(),
    private val usedToday: Boolean = false,
    val applicationSubmitted: Boolean = false,
    val selectedTierCode: String = "",
    val salaryTierPicked: Boolean = false,

    private val submittedAt: String? = null,
    private val listedExpireAt: String? = null,
    private val nextSubmitAvailableAt: String? = null,
    val nextWorkTimeText: String? = null,

    val showIncomeDialog: Boolean = false,
    val showBroadcastConfirmDialog: Boolean = false,
    val showReplacementConfirmDialog: Boolean = false,
    val todayIncomeCoins: Int = 0,
    val todayIncomeOrders: Int = 0,
    val todayIncomeDetails: List<MarketWorkIncomeDetailUi> = emptyList(),
    val employerBonus: EmployerBonusUi = EmployerBonusUi()
) {
    // Falls back to the first tier, then to an empty tier, when the selected code matches none.
    val selectedTier: WorkSalaryTier
        get() = salaryTiers.firstOrNull { it.tierCode == selectedTierCode }
            ?: salaryTiers.firstOrNull()
            ?: WorkSalaryTier()
}
