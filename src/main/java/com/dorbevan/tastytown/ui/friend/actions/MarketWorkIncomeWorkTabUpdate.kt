/*
 * State transform that returns a copy of FriendUiState with the market-work income dialog flag set
 * to true.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class MarketWorkIncomeWorkTabUpdate : (FriendUiState) -> FriendUiState {

    override fun invoke(state: FriendUiState): FriendUiState {
        val workTab = state.workTab
        // Nested copy calls keep every other work-tab and market field unchanged.
        return state.copy(
            workTab = workTab.copy(
                marketWork = workTab.marketWork.copy(showIncomeDialog = true)
            )
        )
    }
}
