/*
 * Holds one activity's screen state: the server activity, its claim phase, the amount shown, and
 * claim-tracking flags that default to false, zero or null.
 */
package com.dorbevan.tastytown.ui.goodday.state

import com.dorbevan.tastytown.ui.goodday.contract.GoodDayActivity
import kotlin.time.TimeMark

data class GoodDayActivityUiState(
    val activity: GoodDayActivity,
    val phase: GoodDayPhase,
    val amount: Long?,
    val requestSequence: Long = 0L,
    val clickFeedbackPending: Boolean = false,
    val amountSettled: Boolean = false,
    val claimStartedAt: TimeMark? = null,
    val needsReconcile: Boolean = false,
    val error: String? = null,
)
