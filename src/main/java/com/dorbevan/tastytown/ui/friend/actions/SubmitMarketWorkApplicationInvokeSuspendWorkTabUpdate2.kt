/*
 * Ends a failed market work submission by returning a copy of the state with submitting turned off
 * and the error text filled in from the stored result.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.state.FriendUiState

class SubmitMarketWorkApplicationInvokeSuspendWorkTabUpdate2(
    private val result: ApiResult<*>
) : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState {
        val work = state.workTab
        val market = work.marketWork
        // Needs result to be ApiResult.Err, or the cast throws; the toast is used when it is
        // non-null, and message otherwise.
        return state.copy(
            workTab = work.copy(
                marketWork = market.copy(
                    submitting = false,
                    error = (result as ApiResult.Err).toast ?: result.message
                )
            )
        )
    }
}
