/*
 * Reducer that clears the servant work result dialog by setting it to null.
 * FriendActions.dismissServantWorkResult applies it.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class DismissServantWorkResultWorkTabUpdate : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState = state.copy(
        workTab = state.workTab.copy(
            servantWork = state.workTab.servantWork.copy(
                resultDialog = null,
            )
        )
    )
}
