/*
 * Reducer for a failed market broadcast request: it clears the broadcasting flag and stores the
 * error text, using the result's toast before its message. The rest of the work tab stays as it
 * was.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class ConfirmMarketBroadcastErrWorkTabUpdate(
    private val result: ApiResult.Err,
) : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState = state.copy(
        workTab = state.workTab.copy(
            marketWork = state.workTab.marketWork.copy(
                broadcasting = false,
                error = result.toast ?: result.message,
            )
        )
    )
}
