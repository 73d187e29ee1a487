/*
 * Builds a state update that marks a servant task code as being submitted.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class SetServantTaskCodeUpdate(
    private val taskCode: String
) : (FriendUiState) -> FriendUiState {
    /**
     * Clearing error here hides any earlier failure set by SetServantErrorUpdate.
     */
    override fun invoke(old: FriendUiState): FriendUiState = old.copy(
        workTab = old.workTab.copy(
            servantWork = old.workTab.servantWork.copy(submittingTaskCode = taskCode, error = null)
        )
    )
}
