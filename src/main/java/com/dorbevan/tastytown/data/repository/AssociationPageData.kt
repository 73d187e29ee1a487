/*
 * Gathers what the association page renders into one value: secretary text and icon, the lottery
 * entry, star-apply and oil-expansion entry states, gift icons, and numeric counters.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.association.contract.OilExpansionEntryUiState
import com.dorbevan.tastytown.ui.association.contract.StarApplyEntryUiState

/**
 * Holds only the daily gift entry title and badge, without the DailyGiftDialogState that
 * AssociationDailyGiftData carries.
 */
data class AssociationPageData(
    val secretaryName: String,
    val secretarySpeech: String,
    val secretaryIconUrl: String,
    val lotteryIconUrl: String,
    val lotteryTitle: String,
    val lotterySubtitle: String,
    val starApply: StarApplyEntryUiState,
    val oilExpansion: OilExpansionEntryUiState,
    val dailyGiftEntryTitle: String,
    val dailyGiftBadge: String,
    val growthRewards: AssociationGrowthRewardsData,
    val giftRedeemIconUrl: String,
    val giftRedeemVoucherIconUrl: String,
    val restStar: Int,
    val restLevel: Int,
    val goldCoins: Long,
    val oilCapacityMl: Int,
)
