/*
 * Holds, as one immutable value, everything a bar darts screen shows: loading and submit flags, an
 * error text, goods and ticket counts, the game's status, round, scores and countdown, results and
 * rewards, the chosen aim, and two dialogs.
 */
package com.dorbevan.tastytown.ui.bar.state

import com.dorbevan.tastytown.ui.home.contract.MysteryCouponDialogUi

/**
 * Each property has a default, so the no-argument constructor gives a starting state: not
 * initialized, nothing loading, status "READY", round 1, aim "INNER", zero scores and counts,
 * empty lists and no game number or result.
 */
data class BarDartsUiState(
    val initialized: Boolean = false,
    val countdownRevision: Long = 0L,
    val countdownSyncState: BarCountdownSyncState = BarCountdownSyncState.IDLE,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val error: String? = null,
    val pageTitle: String = "",
    val consumeGoodsName: String = "",
    val headerImageUrl: String = "",
    val consumeGoodsImageUrl: String = "",
    val consumeGoodsCount: Int = 0,
    val ticketCount: Long = 0L,
    val gameNo: String? = null,
    val gameStatus: String = "READY",
    val roundNo: Int = 1,
    val pendingNpcAimArea: String? = null,
    val completedRounds: List<BarDartsCompletedRoundUi> = emptyList(),
    val playerTotalScore: Int = 0,
    val npcTotalScore: Int = 0,
    val remainingSeconds: Long = 0L,
    val resultType: String? = null,
    val finishType: String? = null,
    val todayPoints: Long = 0L,
    val todayRank: String = "—",
    val dartsTrophy: BarDartsTrophyUi? = null,
    val dartsTrophyImageUrl: String = "",
    val wenjieLine: String = "",
    val settlementText: String = "",
    val finalRewards: List<BarDartsRewardUi> = emptyList(),
    val selectedPlayerAimArea: String = "INNER",
    val animationRoundNo: Int? = null,
    val mysteryCouponDialog: MysteryCouponDialogUi? = null,
    val mysteryCouponDialogVisible: Boolean = false,
    val rulesDialog: BarDartsRulesDialogUiState = BarDartsRulesDialogUiState(),
)
