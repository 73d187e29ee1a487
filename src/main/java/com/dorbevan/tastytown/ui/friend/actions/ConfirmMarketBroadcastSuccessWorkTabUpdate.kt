/*
 * Reducer that closes the market broadcast confirm dialog, marks a broadcast as running and clears
 * any earlier error. The other work-tab sections are not touched.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class ConfirmMarketBroadcastSuccessWorkTabUpdate : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState = state.copy(
        workTab = state.workTab.copy(
            marketWork = state.workTab.marketWork.copy(
                showBroadcastConfirmDialog = false,
                broadcasting = true,
                error = null,
            )
        )
    )
}
