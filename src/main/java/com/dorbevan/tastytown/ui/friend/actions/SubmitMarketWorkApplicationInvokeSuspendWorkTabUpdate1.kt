/*
 * Flags the market work application as being submitted and clears any earlier error, as a
 * state-to-state function.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

class SubmitMarketWorkApplicationInvokeSuspendWorkTabUpdate1 : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState {
        val work = state.workTab
        val market = work.marketWork
        // The nested copies rebuild only the path down to marketWork, so all other fields keep
        // their values.
        return state.copy(
            workTab = work.copy(
                marketWork = market.copy(
                    submitting = true,
                    error = null
                )
            )
        )
    }
}
