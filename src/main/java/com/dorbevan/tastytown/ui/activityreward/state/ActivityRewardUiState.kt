/*
 * Immutable screen state for activity reward packages: loaded items, claim results, unresolved
 * codes, load/submit/reconcile/dialog flags, and separate load and claim errors.
 */
package com.dorbevan.tastytown.ui.activityreward.state

import com.dorbevan.tastytown.ui.activityreward.contract.ActivityRewardPackageUi
import com.dorbevan.tastytown.ui.activityreward.contract.ActivityRewardResultUi

/**
 * Every field has a default, so a no-argument instance is the empty, uninitialized state.
 */
data class ActivityRewardUiState(
    val items: List<ActivityRewardPackageUi> = emptyList(),
    val results: List<ActivityRewardResultUi> = emptyList(),
    val unresolvedCodes: List<String> = emptyList(),
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val reconciling: Boolean = false,
    val showDialog: Boolean = false,
    val error: String? = null,
    val claimError: String? = null,
) {
    /**
     * True if there are items or unresolved codes, or a load error is set; results or claimError
     * alone never show the entry.
     */
    val showEntry: Boolean
        get() = items.isNotEmpty() || unresolvedCodes.isNotEmpty() || error != null
}
