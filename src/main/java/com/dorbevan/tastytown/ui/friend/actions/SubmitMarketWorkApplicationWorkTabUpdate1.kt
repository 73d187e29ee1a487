/*
 * Records that the market work application went through by setting applicationSubmitted in a
 * copied state; submitting and error are left as they were.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.state.FriendUiState

class SubmitMarketWorkApplicationWorkTabUpdate1 : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState {
        val work = state.workTab
        val market = work.marketWork
        return state.copy(
            workTab = work.copy(
                marketWork = market.copy(
                    applicationSubmitted = true
                )
            )
        )
    }
}
