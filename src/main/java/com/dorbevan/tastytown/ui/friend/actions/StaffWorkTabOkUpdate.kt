/*
 * Applies a successful staff work-tab load by replacing the whole workTab with the fetched data.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.contract.WorkTabUiState
import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class StaffWorkTabOkUpdate(
    private val result: ApiResult.Ok<WorkTabUiState>
) : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState {
        // Nothing from the previous workTab survives, so its loading and error values come only
        // from result.data.
        return state.copy(workTab = result.data)
    }
}
