/*
 * State transform that returns a copy of FriendUiState with the market-work broadcast confirm
 * dialog flag set to true.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class MarketBroadcastWorkTabUpdate : (FriendUiState) -> FriendUiState {

    override fun invoke(state: FriendUiState): FriendUiState {
        val workTab = state.workTab
        // Nested copy calls keep every other work-tab and market field unchanged.
        return state.copy(
            workTab = workTab.copy(
                marketWork = workTab.marketWork.copy(showBroadcastConfirmDialog = true)
            )
        )
    }
}
