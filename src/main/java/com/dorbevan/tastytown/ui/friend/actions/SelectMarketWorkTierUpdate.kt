/*
 * Reducer that applies a chosen salary tier to the market work section of the friend UI state,
 * passed wherever a (FriendUiState) -> FriendUiState update is taken.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.contract.WorkSalaryTier
import com.dorbevan.tastytown.ui.friend.state.FriendUiState

class SelectMarketWorkTierUpdate(
    private val tier: WorkSalaryTier,
) : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState {
        val work = state.workTab
        val market = work.marketWork
        // The tier is taken only when selection is allowed, nothing is loading or submitting and
        // the tier is enabled; otherwise workTab is kept as it was.
        return state.copy(
            workTab = if (
                market.canSelectTier &&
                !market.loading &&
                !market.submitting &&
                tier.enabled
            ) {
                work.copy(
                    marketWork = market.copy(
                        selectedTierCode = tier.tierCode,
                        salaryTierPicked = true,
                    ),
                )
            } else {
                work
            },
        )
    }
}
