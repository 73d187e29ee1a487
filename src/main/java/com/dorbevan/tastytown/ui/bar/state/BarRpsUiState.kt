/*
 * Immutable state for the Rps screen: flags for startup, countdown sync, loading and submitting,
 * an optional error, display text and image URLs, ticket and streak counters, the choice list and
 * the mystery coupon dialog.
 */
package com.dorbevan.tastytown.ui.bar.state

import com.dorbevan.tastytown.ui.home.contract.MysteryCouponDialogUi

/**
 * Every field has a default, so BarRpsUiState() is an uninitialized, empty state, and data-class
 * copy() changes single fields. The dialog content and its visibility flag are separate fields, so
 * content can stay set while the dialog is hidden.
 */
data class BarRpsUiState(
    val initialized: Boolean = false,
    val countdownRevision: Long = 0L,
    val countdownSyncState: BarCountdownSyncState = BarCountdownSyncState.IDLE,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val error: String? = null,
    val pageTitle: String = "",
    val ruleLine: String = "",
    val roundStartLine: String = "",
    val rewardRuleHint: String = "",
    val consumeGoodsName: String = "",
    val headerImageUrl: String = "",
    val consumeGoodsImageUrl: String = "",
    val readyLeftImageUrl: String = "",
    val readyRightImageUrl: String = "",
    val ticketCount: Long = 0L,
    val currentWinStreak: Int = 0,
    val maxWinStreak: Int = 0,
    val streakRemainingSeconds: Long = 0L,
    val choices: List<BarRpsChoiceUi> = emptyList(),
    val mysteryCouponDialog: MysteryCouponDialogUi? = null,
    val mysteryCouponDialogVisible: Boolean = false,
)
