/*
 * Projects server check-in data for the UI; getters derive the chosen candidate policy, its label,
 * signed-in status, and a reward settled exactly one business day earlier.
 */
package com.dorbevan.tastytown.ui.home.state

import kotlinx.datetime.LocalDate

/**
 * 服务端开张签到界面投影。
 */
data class OpeningCheckInUiState(
    val businessDate: String = "",
    val status: OpeningCheckInStatus = OpeningCheckInStatus.UNSIGNED,
    val candidates: List<OpeningCheckInPolicyUi> = emptyList(),
    val selectedPolicyCode: String = "",
    val energyReward: OpeningCheckInEnergyRewardUi? = null,
    val lastEnergyReward: OpeningCheckInEnergyRewardUi? = null,
    val expireTime: String = "",
    val showSelectionDialog: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
) {
    /**
     * First candidate with a matching code wins; no match gives null.
     */
    private val selectedPolicy: OpeningCheckInPolicyUi?
        get() = candidates.firstOrNull { it.policyCode == selectedPolicyCode }

    val signedIn: Boolean
        get() = status == OpeningCheckInStatus.SIGNED

    /**
     * Falls back to the fixed default label when no candidate matches.
     */
    val statusLabel: String
        get() = selectedPolicy?.policyName ?: "开张签到"

    /** 仅当上一次结算的奖励恰好属于前一营业日时返回；日期无法解析时返回 null。 */
    val yesterdaySettledEnergyReward: OpeningCheckInEnergyRewardUi?
        get() {
            // A missing reward or any status besides SETTLED yields null.
            val reward = lastEnergyReward?.takeIf { it.status == "SETTLED" } ?: return null
            val isYesterday = runCatching {
                // Epoch-day subtraction handles month and year boundaries.
                LocalDate.parse(businessDate).toEpochDays() == LocalDate.parse(reward.businessDate).toEpochDays() + 1L
            }.getOrDefault(false)
            return if (isYesterday) reward else null
        }
}
