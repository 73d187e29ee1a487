/*
 * Builds the operate screen state from the detail response. It clamps every round number, KPI
 * value, income and customer count so that negatives become zero. It also adds one bonus row for
 * each known bonus slot, matching the server's bonuses to the slots by name.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.OperateDetailResponse
import com.dorbevan.tastytown.ui.operate.state.OperateBonusRowUi
import com.dorbevan.tastytown.ui.operate.state.OperateBonusSlot
import com.dorbevan.tastytown.ui.operate.state.OperateCustomerLossesUi
import com.dorbevan.tastytown.ui.operate.state.OperateKpiUi
import com.dorbevan.tastytown.ui.operate.state.OperateSettlementUi
import com.dorbevan.tastytown.ui.operate.state.OperateSummaryUi
import com.dorbevan.tastytown.ui.operate.state.OperateUiState

internal fun OperateDetailResponse.toUiState(): OperateUiState {
    // Negative round numbers from the server become 0.
    val safeCurrentRoundNo = currentRoundNo.coerceAtLeast(0L)
    val safeDisplayRoundNo = displayRoundNo.coerceAtLeast(0L)
    // Occupancy is held within 0 to 100, so 130 becomes 100. Long incomes are clamped to 0 through
    // Int.MAX_VALUE before toInt, because toInt alone would wrap. For example, 3,000,000,000 would
    // turn negative, but here it becomes 2,147,483,647.
    return OperateUiState(
        currentRoundNo = safeCurrentRoundNo,
        displayRoundNo = safeDisplayRoundNo,
        hasRecord = hasRecord,
        kpi = OperateKpiUi(
            operateIndex = kpi.operateIndex.coerceAtLeast(0),
            occupancyPercent = kpi.occupancyPercent.coerceIn(0, 100),
            remainingSeconds = kpi.remainingSeconds.coerceAtLeast(0)
        ),
        settlement = OperateSettlementUi(
            goldIncome = settlement.goldIncome.coerceIn(0, Int.MAX_VALUE.toLong()).toInt(),
            expIncome = settlement.expIncome.coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
        ),
        summary = OperateSummaryUi(
            visitCount = summary.visitCount.coerceAtLeast(0),
            dineCount = summary.dineCount.coerceAtLeast(0),
            normalCount = summary.normalCount.coerceAtLeast(0),
            pickyCount = summary.pickyCount.coerceAtLeast(0),
            visitNormalCount = summary.visitNormalCount.coerceAtLeast(0),
            visitPickyCount = summary.visitPickyCount.coerceAtLeast(0),
            lostCount = summary.lostCount.coerceAtLeast(0),
            losses = OperateCustomerLossesUi(
                noSeat = summary.losses.noSeat.coerceAtLeast(0),
                noStaff = summary.losses.noStaff.coerceAtLeast(0),
                noRecipe = summary.losses.noRecipe.coerceAtLeast(0),
                unlearnedDish = summary.losses.unlearnedDish.coerceAtLeast(0),
                noOil = summary.losses.noOil.coerceAtLeast(0)
            )
        ),
        bonusRows = bonusRows()
    )
}

// One row per bonus slot, filled from the matching bonus if the server sent one
private fun OperateDetailResponse.bonusRows(): List<OperateBonusRowUi> {
    // If two bonuses share a code, associateBy keeps the last one.
    val bonusByCode = bonuses.associateBy { it.bonusCode }
    // Rows follow the declaration order of OperateBonusSlot. Server bonuses whose code matches no
    // slot name are dropped.
    return OperateBonusSlot.entries.map { slot ->
        val bonus = bonusByCode[slot.name]
        // Name and action label always come from the slot. Without a matching bonus, the icon and
        // detail are empty and both bonuses are 0. Large bonus values are clamped the same way as
        // the settlement incomes.
        OperateBonusRowUi(
            bonusCode = slot.name,
            name = slot.displayName,
            iconUrl = bonus?.iconUrl.orEmpty(),
            coinBonus = bonus?.coinBonus?.coerceIn(0, Int.MAX_VALUE.toLong())?.toInt() ?: 0,
            expBonus = bonus?.expBonus?.coerceIn(0, Int.MAX_VALUE.toLong())?.toInt() ?: 0,
            actionLabel = slot.actionLabel,
            detailText = bonus?.detailText.orEmpty()
        )
    }
}
