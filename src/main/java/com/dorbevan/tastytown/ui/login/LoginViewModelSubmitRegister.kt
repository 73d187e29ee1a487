/*
 * Submits the register form: normalizes the e-mail, registers, and on success flags the form,
 * pauses, then emits a navigation event chosen by tutorial state. On an error result it sets the
 * form error or, for one code, shows a snack. Thrown errors wait until the version check runs,
 * then are rethrown.
 */
package com.dorbevan.tastytown.ui.login

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import kotlinx.coroutines.delay

internal suspend fun LoginViewModel.submitRegisterFlow(form: RegisterFormUiState) {
    var processError: Throwable? = null
    try {
        val normalizedEmail = form.email.trim().lowercase()
        when (val result = AuthRepository.register(email = normalizedEmail, password = form.password)) {
            is ApiResult.Ok -> {
                refreshGuestEntryMode()
                updateRegisterForm {
                    it.copy(isSubmitting = false, isSuccess = true)
                }
                // Keeps the success state visible for 1.5 seconds before navigating.
                delay(1500L)
                val tutorial = result.data.tutorial
                // Goes to home if the tutorial is null or its inProgress value is false or null.
                if (tutorial?.inProgress == true) {
                    AppEventBus.emit(AppEventBus.Event.NavigateToOnboarding())
                } else {
                    AppEventBus.emit(AppEventBus.Event.NavigateToHome())
                }
            }
            is ApiResult.Err -> {
                // For code "500102" the form error is cleared and the message goes to a snack
                // instead.
                updateRegisterForm {
                    it.copy(
                        isSubmitting = false,
                        submitError = if (result.code == "500102") null else result.toast ?: result.message,
                    )
                }
                if (result.code == "500102") AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    } catch (throwable: Throwable) {
        // Holds the error so the version-block check below still runs.
        processError = throwable
    }
    // Runs on success and on failure; a failure is still rethrown afterwards.
    if (ClientVersionRuntime.isBlocked()) {
        finishVersionBlockedSubmission()
    }
    processError?.let { throw it }
}
