/*
 * Holds the immutable screen state for a cup-guessing game: loading flags, image URLs, ticket and
 * round counters, the chosen and winning cup, reward lists and dialog state. Three derived
 * properties read the status string and counters to decide whether the countdown waits, whether a
 * coupon is needed first, and whether the game ended in failure.
 */
package com.dorbevan.tastytown.ui.bar.state

import com.dorbevan.tastytown.ui.home.contract.MysteryCouponDialogUi

data class BarCupGuessUiState(
    val initialized: Boolean = false,
    val countdownRevision: Long = 0L,
    val countdownSyncState: BarCountdownSyncState = BarCountdownSyncState.IDLE,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val pageTitle: String = "",
    val consumeGoodsName: String = "",
    val headerImageUrl: String = "",
    val consumeGoodsImageUrl: String = "",
    val cupCorrectImageUrl: String = "",
    val cupWrongImageUrl: String = "",
    val cupPendingImageUrl: String = "",
    val cupShufflingImageUrl: String = "",
    val ticketCount: Long = 0L,
    val gameNo: String = "",
    val gameStatus: String = "READY",
    val roundNo: Int = 1,
    val passedRoundNo: Int = 0,
    val cupCount: Int = 3,
    val consumeGoodsCount: Int = 1,
    val remainingSeconds: Long = 0L,
    val selectedCupNo: Int? = null,
    val winningCupNo: Int? = null,
    val resultType: String? = null,
    private val finishType: String? = null,
    val wenjieLine: String = "",
    val protectedRewards: List<CupGuessRewardUi> = emptyList(),
    val riskRewards: List<CupGuessRewardUi> = emptyList(),
    val reclaimedRewards: List<CupGuessRewardUi> = emptyList(),
    val finalRewards: List<CupGuessRewardUi> = emptyList(),
    val availableActions: List<String> = emptyList(),
    val copywriting: BarCupGuessCopywritingUi = BarCupGuessCopywritingUi(),
    val mysteryCouponDialog: MysteryCouponDialogUi? = null,
    val mysteryCouponDialogVisible: Boolean = false,
    val rulesDialog: BarCupGuessRulesDialogUiState = BarCupGuessRulesDialogUiState(),
) {
    // True in READY, or in PLAYING before any pick in round 1 with no round passed; roundNo 1,
    // passedRoundNo 0, selectedCupNo 2 gives false.
    val countdownNotStarted: Boolean
        get() = gameStatus == "READY" || (
            gameStatus == "PLAYING" &&
                roundNo == 1 &&
                passedRoundNo == 0 &&
                selectedCupNo == null
        )

    // Any other status, such as FINISHED, gives false; with ticketCount 0 and consumeGoodsCount 1
    // it gives true.
    val needsCouponBeforeRound: Boolean
        get() = (gameStatus == "READY" || gameStatus == "PLAYING") &&
            ticketCount < consumeGoodsCount

    // finishType is private, so callers see a failed finish only through this flag.
    val failedAndFinished: Boolean
        get() = (finishType == "BASIC_FAIL" || finishType == "ADVANCED_FAIL") &&
            gameStatus == "FINISHED"
}
