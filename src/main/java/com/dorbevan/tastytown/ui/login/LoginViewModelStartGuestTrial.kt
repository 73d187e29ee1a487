/*
 * Registers a guest account, clears the guest submitting flag and routes onward: to onboarding
 * when the returned tutorial is in progress, otherwise home; a failure shows a snack.
 */
package com.dorbevan.tastytown.ui.login

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository

internal suspend fun LoginViewModel.startGuestTrial() {
    try {
        when (val result = AuthRepository.registerGuest()) {
            is ApiResult.Ok -> {
                _uiState.value = _uiState.value.copy(isGuestEntrySubmitting = false)
                // A null tutorial counts as not in progress, so it goes home.
                if (result.data.tutorial?.inProgress == true) {
                    AppEventBus.emit(AppEventBus.Event.NavigateToOnboarding())
                } else {
                    AppEventBus.emit(AppEventBus.Event.NavigateToHome())
                }
            }
            is ApiResult.Err -> {
                _uiState.value = _uiState.value.copy(isGuestEntrySubmitting = false)
                AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    } finally {
        // Checked in finally so a version block ends the submission even when the request throws.
        if (ClientVersionRuntime.isBlocked()) {
            finishVersionBlockedSubmission()
        }
    }
}
