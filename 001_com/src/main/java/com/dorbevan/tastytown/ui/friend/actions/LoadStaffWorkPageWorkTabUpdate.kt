package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

/**
 * Starts a reload of both sections: both show loading with errors cleared, and any open
 * replacement confirm is closed.
 */
internal class LoadStaffWorkPageWorkTabUpdate : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState = state.copy(
        workTab = state.workTab.copy(
            marketWork = state.workTab.marketWork.copy(
                isLoading = true,
                error = null,
                isWorkReplacementConfirmOpen = false,
            ),
            servantWork = state.workTab.servantWork.copy(
                isLoading = true,
                error = null,
            )
        )
    )
}
