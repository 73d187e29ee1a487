/*
 * Applies one failed staff work-tab load to the UI state: the market and servant work sections
 * both stop loading and show the same error text.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.state.FriendUiState

internal class StaffWorkTabErrUpdate(
    private val result: ApiResult.Err
) : (FriendUiState) -> FriendUiState {
    override fun invoke(state: FriendUiState): FriendUiState {
        val workTab = state.workTab
        // The error text prefers toast and falls back to message when toast is null; other workTab
        // fields are kept.
        return state.copy(
            workTab = workTab.copy(
                marketWork = workTab.marketWork.copy(
                    loading = false,
                    error = result.toast ?: result.message
                ),
                servantWork = workTab.servantWork.copy(
                    loading = false,
                    error = result.toast ?: result.message
                )
            )
        )
    }
}
