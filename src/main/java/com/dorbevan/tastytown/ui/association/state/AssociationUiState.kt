/*
 * Holds the association page's whole screen state as one immutable value, with defaults describing
 * a page that is not yet initialized, not loading, has empty texts and has every dialog closed.
 * Each dialog field is nullable: null means that dialog is hidden, and a value carries its
 * content. The service list is derived on each read from the daily gift entry's title and badge,
 * so no separate copy has to be kept in step with that entry.
 */
package com.dorbevan.tastytown.ui.association.state

import com.dorbevan.tastytown.ui.association.contract.AssociationGrowthReward
import com.dorbevan.tastytown.ui.association.contract.AssociationSecretaryUi
import com.dorbevan.tastytown.ui.association.contract.AssociationServiceEntry
import com.dorbevan.tastytown.ui.association.contract.DailyGiftEntryUiState
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemDialogState
import com.dorbevan.tastytown.ui.association.contract.OilExpansionDialogState
import com.dorbevan.tastytown.ui.association.contract.OilExpansionEntryUiState
import com.dorbevan.tastytown.ui.association.contract.StarApplyDialogState
import com.dorbevan.tastytown.ui.association.contract.StarApplyEntryUiState

/**
 * Page-level loading and error are tracked separately from the growth-rewards loading and error,
 * so a failure in one does not overwrite the other.
 */
data class AssociationUiState(
    val pageInitialized: Boolean = false,
    val pageLoading: Boolean = false,
    val pageError: String? = null,
    val associationSecretary: AssociationSecretaryUi = AssociationSecretaryUi("小C", ""),
    val lotteryIconUrl: String = "",
    val lotteryTitle: String = "",
    val lotterySubtitle: String = "",
    val associationGrowthRewards: List<AssociationGrowthReward> = emptyList(),
    val growthRewardsIconUrl: String = "",
    val growthRewardsClaimedIconUrl: String = "",
    val growthRewardsInfoTitle: String = "",
    val growthRewardsInfoContent: String = "",
    val growthRewardsInfoDialogVisible: Boolean = false,
    val growthRewardsExpanded: Boolean = false,
    val growthRewardsLoading: Boolean = false,
    val growthRewardsError: String? = null,
    val dailyGiftEntry: DailyGiftEntryUiState = DailyGiftEntryUiState(),
    val oilExpansionEntry: OilExpansionEntryUiState = OilExpansionEntryUiState(),
    val oilExpansionDialog: OilExpansionDialogState? = null,
    val starApplyEntry: StarApplyEntryUiState = StarApplyEntryUiState(),
    val starApplyDialog: StarApplyDialogState? = null,
    val giftRedeemIconUrl: String = "",
    val giftRedeemVoucherIconUrl: String = "",
    val giftRedeemDialog: GiftRedeemDialogState? = null,
) {
    /**
     * This is a computed getter rather than a constructor property, so it is left out of equals,
     * hashCode, copy and toString. Each access calls defaults again instead of caching a list.
     */
    val associationServices: List<AssociationServiceEntry>
        get() = AssociationServiceEntry.defaults(
            dailyGiftEntry.entryTitle,
            dailyGiftEntry.badge,
        )
}
