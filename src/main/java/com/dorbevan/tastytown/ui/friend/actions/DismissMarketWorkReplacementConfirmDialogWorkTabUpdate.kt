/*
 * Reducer that hides the replacement confirm dialog of the market work section. The selected tier
 * and the other fields are kept for a later submit.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class DismissMarketWorkReplacementConfirmDialogWorkTabUpdate : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState = state.copy(
        workTab = state.workTab.copy(
            marketWork = state.workTab.marketWork.copy(
                showReplacementConfirmDialog = false,
            )
        )
    )
}
