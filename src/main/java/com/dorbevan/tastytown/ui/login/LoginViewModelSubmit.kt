/*
 * Logs in with the given account and password and decides the next screen. On success, a
 * server-reported pending cancellation shows the account cancellation state; otherwise guest entry
 * mode is refreshed, the credentials are saved and the user is navigated on. A failure writes the
 * error into the UI state.
 */
package com.dorbevan.tastytown.ui.login

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.ui.settings.state.AccountCancellationUiState

internal suspend fun LoginViewModel.submit(acc: String, pwd: String) {
    try {
        when (val result = AuthRepository.login(acc, pwd)) {
            is ApiResult.Ok -> {
                // 命中注销冷静期 → 展示注销状态,不进入主页。
                result.data.cancellation?.let { info ->
                    _uiState.value = _uiState.value.copy(
                        isSubmitting = false,
                        cancellation = AccountCancellationUiState(
                            managementMode = true,
                            managementToken = info.managementToken.orEmpty(),
                            session = info
                        )
                    )
                    // Returning here skips credential saving and navigation; the finally block
                    // still runs.
                    return
                }
                refreshGuestEntryMode()
                persistRememberedLoginCredentials(acc, pwd)
                if (result.data.tutorial?.inProgress == true) {
                    AppEventBus.emit(AppEventBus.Event.NavigateToOnboarding())
                } else {
                    AppEventBus.emit(AppEventBus.Event.NavigateToHome(keepLoginVisibleWhileLoading = true))
                }
            }
            is ApiResult.Err -> {
                // The error is kept in state rather than shown as a snack, preferring the toast
                // text over the message.
                _uiState.value = _uiState.value.copy(isSubmitting = false, errorMessage = result.toast ?: result.message)
            }
        }
    } finally {
        if (ClientVersionRuntime.isBlocked()) {
            finishVersionBlockedSubmission()
        }
    }
}
