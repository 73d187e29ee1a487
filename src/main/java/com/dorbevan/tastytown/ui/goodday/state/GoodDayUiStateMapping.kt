/*
 * Turns server activities into screen state. toUiState builds a fresh state from one activity, and
 * withServerActivities merges a new server list into the current state, keeping claim progress and
 * falling back to a default selection.
 */
package com.dorbevan.tastytown.ui.goodday.state

import com.dorbevan.tastytown.ui.goodday.contract.GoodDayActivity

fun GoodDayActivity.toUiState(): GoodDayActivityUiState {
    // Claimed is checked before canClaim, so a claimed activity that still reports canClaim shows
    // as Claimed.
    val phase = when {
        claimed -> GoodDayPhase.Claimed
        canClaim -> GoodDayPhase.Idle
        else -> GoodDayPhase.Unavailable
    }
    return GoodDayActivityUiState(
        activity = this,
        phase = phase,
        amount = amount.takeIf { this.claimed },
    )
}

fun GoodDayUiState.withServerActivities(
    incoming: List<GoodDayActivity>,
    defaultActivityCode: String,
): GoodDayUiState {
    val nextActivities = incoming.map { activity ->
        val previous = activities.firstOrNull { it.activity.activityCode == activity.activityCode }
        // Keep local state while a claim is in flight or still needs reconciling; only refresh the server data.
        if (previous != null &&
            (previous.phase in setOf(GoodDayPhase.AwaitingResult, GoodDayPhase.Revealing) || previous.needsReconcile)
        ) {
            previous.copy(activity = activity)
        } else {
            activity.toUiState()
        }
    }
    // Keeps the current selection only while the new list still contains it, else uses the default
    // code.
    val selectedCode = selectedActivityCode.takeIf { code ->
        nextActivities.any { it.activity.activityCode == code }
    } ?: defaultActivityCode
    return copy(
        activities = nextActivities,
        selectedActivityCode = selectedCode,
        loading = false,
        initialized = true,
        error = null,
    )
}
