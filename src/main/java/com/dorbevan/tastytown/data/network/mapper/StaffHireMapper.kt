/*
 * Turns staff-hire network responses into UI contract objects for the hire tab and its rules
 * explanation. The rules response becomes titled explanation sections, and the page response
 * becomes a new HireTabUiState whose bonus decision, if present, goes through a private helper.
 * The page mapping checks the payload with require, so an inconsistent response throws
 * IllegalArgumentException and no state is produced.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.StaffHireBonusDecisionResponse
import com.dorbevan.tastytown.data.network.model.StaffHirePageResponse
import com.dorbevan.tastytown.data.network.model.StaffHireRulesResponse
import com.dorbevan.tastytown.ui.friend.contract.HireActiveBonusSlotUi
import com.dorbevan.tastytown.ui.friend.contract.HireBonusDecisionUi
import com.dorbevan.tastytown.ui.friend.contract.HireIncomingBonusUi
import com.dorbevan.tastytown.ui.friend.contract.HireTabUiState
import com.dorbevan.tastytown.ui.friend.contract.SalaryTier
import com.dorbevan.tastytown.ui.friend.contract.WorkOrderCardUi
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection

/**
 * Maps each section to an ExplanationSection in the same order, so an empty section list gives
 * empty content rather than an error.
 */
fun StaffHireRulesResponse.toExplanationContent(): ExplanationContent {
    return ExplanationContent(
        title = title,
        sections = sections.map {
            ExplanationSection(
                title = it.title,
                items = it.items
            )
        }
    )
}

/**
 * Only selectedFilter comes from previous; all other values come from the response. Loading and
 * error are cleared, and hiringOrderIds is reset to empty, so any in-progress hire markers are
 * dropped on every refresh.
 */
fun StaffHirePageResponse.toHireTabUiState(previous: HireTabUiState): HireTabUiState {
    // Refreshes must remain, or a reason must say why: refreshRemaining 0 with a null or blank
    // reason throws, and the whole page is rejected.
    require(refreshRemaining > 0 || !refreshUnavailableReason.isNullOrBlank())
    val orders = this.orders.map { order ->
        require(order.workerRestId > 0)
        // The check is exact and case-sensitive, so a status of "available" without a reason also
        // throws; for "AVAILABLE", a null reason becomes an empty string below.
        require(order.hireStatus == "AVAILABLE" || !order.baseDisableReason.isNullOrBlank())
        // Both id and staffWorkStatusId take staffWorkStatusId. The tier is upper-cased first, so
        // "high" maps to High, and any other value, including an empty one, falls back to Low.
        WorkOrderCardUi(
            id = order.staffWorkStatusId,
            staffWorkStatusId = order.staffWorkStatusId,
            workNo = order.workNo,
            workerRestId = order.workerRestId,
            avatarUrl = order.avatarUrl,
            avatarFrameUrl = order.avatarFrameUrl,
            nickname = order.nickname,
            workerVipLevel = order.workerVipLevel,
            salaryTier = when (order.salaryTier.uppercase()) {
                "HIGH" -> SalaryTier.High
                "MID" -> SalaryTier.Mid
                else -> SalaryTier.Low
            },
            salaryCoins = order.salaryCoins,
            employerBonusPct = order.employerBonusPct,
            bonusDurationHours = order.bonusDurationHours,
            hireStatus = order.hireStatus,
            hireStatusText = order.hireStatusText,
            baseCanHire = order.baseCanHire,
            baseDisableReason = order.baseDisableReason.orEmpty()
        )
    }

    // A null bonusDecision stays null.
    return HireTabUiState(
        loading = false,
        error = null,
        initialized = true,
        newbieProtected = newbieProtected,
        selfOnDuty = selfOnDuty,
        staffValid = staffValid,
        staffCap = staffCap,
        hireAvailable = hireAvailable,
        friendCount = friendCount,
        marketCount = marketCount,
        bonusUsed = bonusUsed,
        bonusTotal = bonusTotal,
        refreshUsed = refreshUsed,
        refreshTotal = refreshTotal,
        refreshRemaining = refreshRemaining,
        refreshUnavailableReason = refreshUnavailableReason.orEmpty(),
        selectedFilter = previous.selectedFilter,
        orders = orders,
        hiringOrderIds = emptySet(),
        bonusDecision = bonusDecision?.toContract()
    )
}

/**
 * Fields are copied one to one.
 */
private fun StaffHireBonusDecisionResponse.toContract(): HireBonusDecisionUi {
    // The nested incoming bonus becomes a HireIncomingBonusUi, and active slots keep their
    // response order.
    return HireBonusDecisionUi(
        staffWorkStatusId = staffWorkStatusId,
        workNo = workNo,
        decisionType = decisionType,
        message = message,
        incomingBonus = HireIncomingBonusUi(
            description = incomingBonus.description,
            durationHours = incomingBonus.durationHours
        ),
        activeBonusSlots = activeBonusSlots.map {
            HireActiveBonusSlotUi(
                employStatusId = it.employStatusId,
                staffRestId = it.staffRestId,
                avatarUrl = it.avatarUrl,
                avatarFrameUrl = it.avatarFrameUrl,
                nickname = it.nickname,
                description = it.description,
                remainSeconds = it.remainSeconds
            )
        }
    )
}
