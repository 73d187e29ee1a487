/*
 * Builds a state update that records a failed servant task submission in the work tab.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class SetServantErrorUpdate(
    private val result: ApiResult.Err
) : (FriendUiState) -> FriendUiState {
    /**
     * Clears the in-flight task code and uses the toast when present, otherwise the raw message.
     */
    override fun invoke(old: FriendUiState): FriendUiState = old.copy(
        workTab = old.workTab.copy(
            servantWork = old.workTab.servantWork.copy(submittingTaskCode = null, error = result.toast ?: result.message)
        )
    )
}
