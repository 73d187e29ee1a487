/*
 * Reducer for a successful market broadcast. It replaces the whole work tab with the page from the
 * Ok result, so no local work-tab field, flag or error survives.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.contract.WorkTabUiState
import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class ConfirmMarketBroadcastOkWorkTabUpdate(
    private val result: ApiResult.Ok<WorkTabUiState>,
) : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState = state.copy(workTab = result.data)
}
