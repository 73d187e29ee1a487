/*
 * Holds the ingredient battle screen's state as one immutable data class in which every field has
 * a default, so a bare constructor call gives a fully defined starting state. A private helper
 * builds a five-slot empty formation with each slot numbered 1 to 5, not universal and marked
 * empty. Both the signup candidate and the submitted signup default to that same layout, so
 * neither starts with a short or missing formation. Changes produce new instances through the
 * generated copy function, which keeps every field that is not named.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.state

import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleMainTab
import com.dorbevan.tastytown.ui.ingredientbattle.contract.HistoryDetailDialogUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.LastChampionUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.LastResultStatusUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.LastResultSummaryUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.LastRewardUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.PkBriefUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.PkDetailUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SeasonChampionRowUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupCandidateUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupGuidanceUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupSubmittedUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupWindowStatus

/**
 * Always five empty non-universal slots, numbered 1 to 5 in both leading fields.
 */
private fun emptyFormation(): List<IngredientBattleSlotUi> =
    listOf(
        IngredientBattleSlotUi(1, 1, "空位", isUniversal = false, isEmpty = true),
        IngredientBattleSlotUi(2, 2, "空位", isUniversal = false, isEmpty = true),
        IngredientBattleSlotUi(3, 3, "空位", isUniversal = false, isEmpty = true),
        IngredientBattleSlotUi(4, 4, "空位", isUniversal = false, isEmpty = true),
        IngredientBattleSlotUi(5, 5, "空位", isUniversal = false, isEmpty = true),
    )

/**
 * The defaults describe a screen that is disabled and not loading, on the signup tab, with no
 * signup period and no settled result. Every visibility and progress flag starts false, every text
 * field starts empty, and the period ids, period number and reward numbers start at 0. The editing
 * slot index, the selected treasure and wish ids, both error fields and both dialog payloads start
 * null. Ranking paging starts at page 1 with 20 rows per page, but with a total of 0 and 0 total
 * pages. So a page number of 1 exists before any total pages are known, and code reading these
 * fields must not assume rankingPage is at most rankingTotalPages.
 */
data class IngredientBattleUiState(
    val enabled: Boolean = false,
    val loading: Boolean = false,
    val formationLoading: Boolean = false,
    val loadError: String? = null,
    val mainTab: BattleMainTab = BattleMainTab.Signup,
    val scheduleNotice: String = "",
    val signupNotice: String = "",
    val noticeText: String = "",
    val currentPeriodId: Long = 0,
    val currentPeriodNo: Long = 0,
    val currentPeriodStatus: String = "",
    val currentSignupEnded: Boolean = false,
    val currentStatusText: String = "",
    val resultTimeText: String = "",
    val countdownTargetTime: String = "",
    val nextRefreshTime: String = "",
    val countdownPrefix: String = "",
    val signedUp: Boolean = false,
    val signupGuidance: SignupGuidanceUi = SignupGuidanceUi(),
    val signupWindowStatus: SignupWindowStatus = SignupWindowStatus.NoPeriod,
    val treasurePickerVisible: Boolean = false,
    val wishPickerVisible: Boolean = false,
    val formationPickerVisible: Boolean = false,
    val treasureDialogVisible: Boolean = false,
    val wishDialogVisible: Boolean = false,
    val editingSlotIndex: Int? = null,
    val treasureDescription: String = "",
    val wishDescription: String = "",
    val submittingSignup: Boolean = false,
    val signupErrorMessage: String? = null,
    val signupCandidate: SignupCandidateUi = SignupCandidateUi("", emptyFormation(), emptyList(), emptyList()),
    val signupSubmitted: SignupSubmittedUi = SignupSubmittedUi("", "", emptyFormation(), null, null, ""),
    val selectedTreasureId: String? = null,
    val selectedWishId: String? = null,
    val lastChampion: LastChampionUi = LastChampionUi(championName = "", formationText = ""),
    val lastResultStatus: LastResultStatusUi = LastResultStatusUi.NoSettledResult,
    val noRewardResultText: String = "",
    val lastResultPeriodId: Long = 0,
    val battleDetailsAvailable: Boolean = false,
    val battleDetailsMessage: String = "",
    val lastResultSummary: LastResultSummaryUi = LastResultSummaryUi("", "", "", "", "", ""),
    val pkBriefList: List<PkBriefUi> = emptyList(),
    val rewardClaimed: Boolean = false,
    val allRewardsClaimed: Boolean = false,
    val rewardPreviewRevealed: Boolean = false,
    val lastReward: LastRewardUi = LastRewardUi(0, 0, "", emptyList()),
    val pkDetailDialog: PkDetailUi? = null,
    val historyDetailDialog: HistoryDetailDialogUi? = null,
    val brickBackDialogVisible: Boolean = false,
    val lastResultHasUnclaimedReward: Boolean = false,
    val historyHasPendingBrickBack: Boolean = false,
    val historyEntries: List<com.dorbevan.tastytown.ui.ingredientbattle.contract.HistoryEntryUi> = emptyList(),
    val seasonChampions: List<SeasonChampionRowUi> = emptyList(),
    val rankingPage: Int = 1,
    val rankingPageSize: Int = 20,
    val rankingTotal: Int = 0,
    val rankingTotalPages: Int = 0,
)
