/*
 * Turns staff-work network responses into UI state for the work tab and into explanation content
 * for the rules screen. The rules response becomes a title with its sections, and the page
 * response rebuilds the whole WorkTabUiState from the server payload. Only the tier-picked flag
 * and the income dialog flag are read from the previous state. Market work, its tiers, income
 * details and employer bonus come from marketWork and salaryTiers, while servant work comes from
 * systemWork and systemWorkTasks. Every nested list is mapped element by element, so server order
 * is kept.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.StaffWorkPageResponse
import com.dorbevan.tastytown.data.network.model.StaffWorkRulesResponse
import com.dorbevan.tastytown.ui.friend.contract.EmployerBonusUi
import com.dorbevan.tastytown.ui.friend.contract.MarketWorkIncomeDetailUi
import com.dorbevan.tastytown.ui.friend.contract.MarketWorkIncomeRewardItemUi
import com.dorbevan.tastytown.ui.friend.contract.MarketWorkUiState
import com.dorbevan.tastytown.ui.friend.contract.ServantWorkOption
import com.dorbevan.tastytown.ui.friend.contract.ServantWorkResultUi
import com.dorbevan.tastytown.ui.friend.contract.ServantWorkUiState
import com.dorbevan.tastytown.ui.friend.contract.WorkSalaryTier
import com.dorbevan.tastytown.ui.friend.contract.WorkTabUiState
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection

/**
 * Sections and their items are copied in server order; an empty section list yields content with a
 * title and no sections.
 */
fun StaffWorkRulesResponse.toExplanationContent(): ExplanationContent {
    return ExplanationContent(
        title = title,
        sections = sections.map { ExplanationSection(it.title, it.items) }
    )
}

/**
 * Besides the two flags read from previous, every field is rebuilt, so any field of previous not
 * copied here is replaced on each refresh.
 */
fun StaffWorkPageResponse.toWorkTabUiState(previous: WorkTabUiState): WorkTabUiState {
    // Tiers keep the server's order, which the fallback below depends on.
    val tiers = salaryTiers.map {
        // Each server tier maps to exactly one UI tier, and enabled is copied as-is; the selection
        // fallback below matches only on tierCode.
        WorkSalaryTier(
            tierCode = it.tierCode,
            label = it.label,
            salaryGold = it.salaryGold,
            tip = it.tip,
            employerBonusText = it.employerBonusText,
            employerBonusPercent = it.employerBonusPercent,
            employerBonusDurationHours = it.employerBonusDurationHours,
            enabled = it.enabled
        )
    }
    // With no tier selected by the server, prefer the "MID" tier, then the first one.
    val selectedTier = marketWork.selectedTierCode.ifBlank {
        // ifBlank also treats a whitespace-only code as unset. For example, with an empty
        // selectedTierCode and tiers LOW, MID, HIGH the result is MID; with LOW, HIGH it is LOW;
        // with no tiers it is the empty string.
        tiers.firstOrNull { it.tierCode == "MID" }?.tierCode ?: tiers.firstOrNull()?.tierCode ?: ""
    }
    // The unnamed arguments are passed by position, so their order must match the constructor's
    // parameter order, and they are reset to these literals on every refresh. salaryTierPicked
    // stays true only while the server still allows tier selection; once canSelectTier is false
    // the flag drops and stays false later. showIncomeDialog is carried over so a refresh does not
    // close an open dialog. Null reward hint, bonus expiry and replacement text become empty
    // strings.
    return WorkTabUiState(
        MarketWorkUiState(
            false,
            false,
            false,
            true,
            null,
            status = marketWork.status,
            statusText = marketWork.statusText,
            canSubmit = marketWork.canSubmit,
            canSelectTier = marketWork.canSelectTier,
            submitButtonText = marketWork.submitButtonText,
            submitRewardHint = marketWork.submitRewardHint.orEmpty(),
            broadcastActive = marketWork.broadcastActive,
            canBroadcast = marketWork.canBroadcast,
            broadcastAt = marketWork.broadcastAt,
            broadcastExpireAt = marketWork.broadcastExpireAt,
            broadcastButtonText = marketWork.broadcastButtonText,
            salaryTiers = tiers,
            usedToday = marketWork.usedToday,
            applicationSubmitted = marketWork.applicationSubmitted,
            selectedTierCode = selectedTier,
            salaryTierPicked = marketWork.canSelectTier && previous.marketWork.salaryTierPicked,
            submittedAt = marketWork.submittedAt,
            listedExpireAt = marketWork.listedExpireAt,
            nextSubmitAvailableAt = marketWork.nextSubmitAvailableAt,
            nextWorkTimeText = marketWork.nextWorkTimeText,
            showIncomeDialog = previous.marketWork.showIncomeDialog,
            false,
            todayIncomeCoins = marketWork.todayIncomeCoins,
            todayIncomeOrders = marketWork.todayIncomeOrders,
            todayIncomeDetails = marketWork.todayIncomeDetails.map {
                // Each income record keeps its own reward list, mapped in order; a record with no
                // rewards gets an empty list.
                MarketWorkIncomeDetailUi(
                    incomeRecordId = it.incomeRecordId,
                    employerRestId = it.employerRestId,
                    employerNickname = it.employerNickname,
                    workNo = it.workNo,
                    wageTier = it.wageTier,
                    wageTierCode = it.wageTierCode,
                    wageTierLabel = it.wageTierLabel,
                    wageGold = it.wageGold,
                    rewardItems = it.rewardItems.map { reward ->
                        MarketWorkIncomeRewardItemUi(
                            rewardType = reward.rewardType,
                            itemCode = reward.itemCode,
                            itemName = reward.itemName,
                            iconCode = reward.iconCode,
                            quantity = reward.quantity
                        )
                    },
                    grantedAt = it.grantedAt
                )
            },
            employerBonus = EmployerBonusUi(
                hasBonus = marketWork.employerBonus.hasBonus,
                bonusText = marketWork.employerBonus.bonusText,
                expiryText = marketWork.employerBonus.expiryText.orEmpty(),
                replacementConfirmText = marketWork.employerBonus.replacementConfirmText.orEmpty()
            )
        ),
        ServantWorkUiState(
            usedToday = systemWork.usedToday,
            playerLevel = systemWork.playerLevel,
            options = systemWorkTasks.map {
                // enabled and canExecute are copied separately and not combined, so each keeps the
                // server's meaning.
                ServantWorkOption(
                    taskCode = it.taskCode,
                    name = it.name,
                    desc = it.desc,
                    iconUrl = it.iconUrl,
                    requiredLevel = it.requiredLevel,
                    enabled = it.enabled,
                    canExecute = it.canExecute,
                    workStatus = it.workStatus,
                    workStatusText = it.workStatusText
                )
            },
            resultDialog = systemWork.result?.let {
                // When systemWork.result is null, resultDialog stays null and no outcome is carried over
                // from `previous`.
                ServantWorkResultUi(
                    title = it.title,
                    body = it.body,
                    rewardGold = it.rewardGold,
                    goldCoins = it.goldCoins,
                    outcome = it.outcome,
                    taskCode = it.taskCode,
                    badEventLevel = it.badEventLevel,
                    rewardGoodsCode = it.rewardGoodsCode,
                    rewardGoodsName = it.rewardGoodsName,
                    rewardGoodsQuantity = it.rewardGoodsQuantity,
                    goodsDiscarded = it.goodsDiscarded,
                    lostStaffCount = it.lostStaffCount
                )
            }
        )
    )
}
