/*
 * Reducer that only hides the market broadcast confirm dialog. The broadcasting, loading and error
 * flags keep their current values.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class ConfirmMarketBroadcastWorkTabUpdate : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState = state.copy(
        workTab = state.workTab.copy(
            marketWork = state.workTab.marketWork.copy(
                showBroadcastConfirmDialog = false,
            )
        )
    )
}
