/*
 * Runs one menu mutation request and applies its result to the manage-page state. Each state
 * change first checks that the page is active and that pageSession still equals the session
 * captured when the request began, so a late response cannot alter a newer page; the snack or
 * toast is shown either way.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.FrontMenuMutationResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.home.state.TodayMenuManageUiState

internal suspend fun TodayMenuManageActions.submitMutationBody(
    request: suspend () -> ApiResult<FrontMenuMutationResponse>,
    requestSession: Int,
    refreshList: () -> Unit,
    stateOnSuccess: (TodayMenuManageUiState) -> TodayMenuManageUiState
) {
    when (val result = request()) {
        is ApiResult.Ok -> {
            AppEventBus.showSnack(result.data.message)
            if (active && pageSession == requestSession) {
                // The flags are reset before stateOnSuccess runs, so the callback sees them
                // cleared and can override any of them.
                vm.updateTodayMenuManage { current ->
                    stateOnSuccess(
                        current.copy(
                            submitting = false,
                            showReplaceConfirm = false,
                            showBatchUnlistConfirm = false
                        )
                    )
                }
                loadOverview()
                refreshList()
            }
        }

        is ApiResult.Err -> {
            if (active && pageSession == requestSession) {
                vm.updateTodayMenuManage { it.copy(submitting = false) }
            }
            AppEventBus.toast(result.toast, result.message)
        }
    }
}
