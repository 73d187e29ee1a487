/*
 * Builds a state update that replaces the whole work tab with a loaded result.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.contract.WorkTabUiState
import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class SetServantWorkTabOkUpdate(
    private val result: ApiResult<WorkTabUiState>
) : (FriendUiState) -> FriendUiState {
    /**
     * The unchecked cast means callers must pass only an Ok result, or a ClassCastException is
     * thrown.
     */
    override fun invoke(old: FriendUiState): FriendUiState = old.copy(workTab = (result as ApiResult.Ok).data)
}
