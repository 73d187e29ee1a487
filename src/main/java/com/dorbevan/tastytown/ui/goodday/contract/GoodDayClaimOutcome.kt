/*
 * A claim result is either Success, with the amount and new status texts, or Failure with a
 * message, so a when over it needs no else branch.
 */
package com.dorbevan.tastytown.ui.goodday.contract

sealed interface GoodDayClaimOutcome {
    data class Success(
        val amount: Long,
        val statusText: String,
        val cardStatusText: String,
        val newlyClaimed: Boolean
    ) : GoodDayClaimOutcome

    data class Failure(
        val message: String,
        val needsReconcile: Boolean
    ) : GoodDayClaimOutcome
}
