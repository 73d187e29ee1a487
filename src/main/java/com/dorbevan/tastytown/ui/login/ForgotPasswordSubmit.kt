/*
 * Sends a forgot-password request for the current email and writes the outcome into Compose state
 * owned by the caller.
 */
package com.dorbevan.tastytown.ui.login

import androidx.compose.runtime.MutableState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository

internal suspend fun submitForgotPassword(
    email: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
    isSuccess: MutableState<Boolean>,
    submitError: MutableState<String?>,
) {
    when (val result = AuthRepository.forgotPassword(email.value)) {
        is ApiResult.Ok -> {
            // Only this function clears isSubmitting, so the caller sets it to true before
            // calling.
            isSubmitting.value = false
            isSuccess.value = true
        }
        is ApiResult.Err -> {
            isSubmitting.value = false
            // The toast text wins whenever it is non-null; otherwise the general message is shown.
            submitError.value = result.toast ?: result.message
        }
    }
}
