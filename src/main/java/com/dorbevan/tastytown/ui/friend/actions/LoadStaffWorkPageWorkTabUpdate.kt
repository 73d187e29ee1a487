/*
 * Reducer run at the start of a work-tab load. It marks the market and servant sections loading,
 * clears both errors and closes the replacement confirm dialog opened against the old data.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class LoadStaffWorkPageWorkTabUpdate : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState = state.copy(
        workTab = state.workTab.copy(
            marketWork = state.workTab.marketWork.copy(
                loading = true,
                error = null,
                showReplacementConfirmDialog = false,
            ),
            servantWork = state.workTab.servantWork.copy(
                loading = true,
                error = null,
            )
        )
    )
}
