/*
 * Reducer that hides the market broadcast confirm dialog and changes no other market-work field.
 * FriendActions.dismissMarketBroadcastConfirmDialog applies it.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class DismissMarketBroadcastConfirmDialogWorkTabUpdate : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState = state.copy(
        workTab = state.workTab.copy(
            marketWork = state.workTab.marketWork.copy(
                showBroadcastConfirmDialog = false,
            )
        )
    )
}
