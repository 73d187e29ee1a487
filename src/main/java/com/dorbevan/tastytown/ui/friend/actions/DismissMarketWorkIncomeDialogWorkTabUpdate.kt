/*
 * Reducer that hides the market work income dialog. Every other field of the work tab stays as it
 * was.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class DismissMarketWorkIncomeDialogWorkTabUpdate : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState = state.copy(
        workTab = state.workTab.copy(
            marketWork = state.workTab.marketWork.copy(
                showIncomeDialog = false,
            )
        )
    )
}
